/*
 * Drives the activity's Bluetooth code against Robolectric's shadow adapter and sockets, and
 * checks each step by the lines the engine receives, through Game.await. Each test gets a fresh
 * activity from start, which sets whether the adapter is enabled and can grant fine location, so
 * the requirement checks can be met or left unmet. The first test covers a session requested
 * before the requirements are met, which a later permission or enable result resumes. The other
 * two cover the host side (server socket, accept, packets both ways) and the joining side
 * (discovery, connect, disconnect). field reads private ecBluetooth state by reflection where the
 * test needs it.
 */
package com.lanmerix.ew6;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.lanmerix.Bluetooth.ecBluetooth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
    /**
     * Remote address used for every fake peer; the expected engine lines must contain it exactly
     * as written.
     */
    static final String ADDR = "00:11:22:33:AA:BB";
    static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    /**
     * Default adapter of the current test, set by start and then used by the test body.
     */
    BluetoothAdapter ad;

    /**
     * With on false the adapter starts disabled, and with permitted false fine location stays
     * denied; either one makes BluetoothRequirementSuccess return false.
     */
    private EW6Activity start(boolean on, boolean permitted) throws Exception {
        EW6Activity a = Game.start();
        ad = BluetoothAdapter.getDefaultAdapter();
        shadowOf(ad).setEnabled(on);
        if (permitted) shadowOf(a.getApplication()).grantPermissions(FINE);
        return a;
    }

    /**
     * Reads a private field of the activity's ecBluetooth by name; a renamed field makes
     * getDeclaredField throw NoSuchFieldException.
     */
    private static Object field(EW6Activity a, String name) throws Exception {
        Field f = ecBluetooth.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(a.mBluetooth);
    }

    // Requirements, the enable/permission requests, their results resuming a waiting session, and the name.
    @Test
    public void requirementsAreAskedAndResultsResumeSession() throws Exception {
        EW6Activity a = start(false, false);
        ad.setName("Phone");
        assertEquals("Phone", a.GetBluetoothName());
        assertFalse(a.BluetoothRequirementSuccess());
        a.BluetoothRequirementInit();
        ShadowActivity s = shadowOf(a);
        // Requests for a result are taken in the order they were started: the first has code 2,
        // and the second has code 2561 with the enable action.
        assertEquals(2, s.getNextStartedActivityForResult().requestCode);
        ShadowActivity.IntentForResult r = s.getNextStartedActivityForResult();
        assertEquals(2561, r.requestCode);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, r.intent.getAction());
        // Fine location is requested as well; once the adapter is enabled below, the missing
        // permission alone still fails the check.
        assertEquals(FINE, s.getLastRequestedPermission().requestedPermissions[0]);
        ad.enable();
        assertFalse(a.BluetoothRequirementSuccess());
        // With the requirements unmet, the session is only marked as pending: mWillPrepareSession
        // becomes true and discovery does not start.
        a.SetupBluetoothSession(false, 30);
        assertTrue(a.mBluetooth.mWillPrepareSession);
        assertFalse(ad.isDiscovering());
        shadowOf(a.getApplication()).grantPermissions(FINE);
        // Request code 2 with a granted result resumes the pending session: discovery starts and
        // the pending flag is cleared.
        a.onRequestPermissionsResult(2, new String[]{FINE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(ad.isDiscovering());
        assertFalse(a.mBluetooth.mWillPrepareSession);
        assertTrue(a.BluetoothRequirementSuccess());
        a.ReleaseBluetoothSession();
        assertFalse(ad.isDiscovering());
        // Second path: the adapter is off again, so the next setup stays pending until the enable
        // result (code 2561 with RESULT_OK) resumes it.
        shadowOf(ad).setEnabled(false);
        assertFalse(a.BluetoothRequirementSuccess());
        a.SetupBluetoothSession(false, 30);
        assertTrue(a.mBluetooth.mWillPrepareSession);
        ad.enable();
        a.onActivityResult(2561, Activity.RESULT_OK, null);
        assertTrue(ad.isDiscovering());
        assertFalse(a.mBluetooth.mWillPrepareSession);
    }

    // Host: discoverable for n seconds, accepts a player, packets both ways; release ends everything.
    @Test
    public void hostAcceptsPlayerExchangesPacketsAndReleases() throws Exception {
        EW6Activity a = start(true, true);
        // As host, the session asks to be discoverable for the given number of seconds, here 120,
        // passed in EXTRA_DISCOVERABLE_DURATION.
        a.SetupBluetoothSession(true, 120);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, i.getAction());
        assertEquals(120, i.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));
        BluetoothServerSocket server;
        // The server socket appears from a background thread, so the field is polled every 20 ms
        // for at most 100 tries, about two seconds.
        for (int n = 0; (server = (BluetoothServerSocket) field(a, "mServerSocket")) == null; n++) {
            assertTrue(n < 100);
            Thread.sleep(20);
        }
        // deviceConnected queues an incoming connection from ADDR on the shadow server socket; the
        // shadow of the returned socket holds the stream ends the test writes to and reads from.
        ShadowBluetoothSocket s = shadowOf(shadowOf(server).deviceConnected(ad.getRemoteDevice(ADDR)));
        Game.await("nativeBluetoothConnected(" + ADDR + ")");
        // A packet is an int followed by a writeUTF string, so writing 3 and hello reaches the
        // engine as (address, 3, hello).
        DataOutputStream out = new DataOutputStream(s.getInputStreamFeeder());
        out.writeInt(3);
        out.writeUTF("hello");
        out.flush();
        Game.await("nativeBluetoothReceivePacket(" + ADDR + ", 3, hello)");
        // Sending uses the same framing, so readInt and readUTF get back 7 and move from the
        // socket's output.
        a.BluetoothSendPacket(ADDR, 7, "move");
        DataInputStream in = new DataInputStream(s.getOutputStreamSink());
        assertEquals(7, in.readInt());
        assertEquals("move", in.readUTF());
        // The accept thread is taken before release so that it can be joined afterwards.
        Thread accept = (Thread) field(a, "mAcceptThread");
        // Release reports the peer as disconnected, ends the accept thread within two seconds and
        // closes the server socket, so a later accept fails with Socket closed.
        a.ReleaseBluetoothSession();
        Game.await("nativeBluetoothDisconnected(" + ADDR + ")");
        accept.join(2000);
        assertFalse(accept.isAlive());
        final BluetoothServerSocket closed = server;
        assertEquals("Socket closed", assertThrows(IOException.class, () -> closed.accept(10)).getMessage());
    }

    // Join: discovery, a found host reaches the engine, connect, and a closed connection reports disconnected.
    @Test
    public void playerFindsHostConnectsAndSeesDisconnect() throws Exception {
        EW6Activity a = start(true, true);
        // As joiner, setup starts discovery at once because the requirements are already met.
        a.SetupBluetoothSession(false, 30);
        assertTrue(ad.isDiscovering());
        a.InitBluetooth();
        BluetoothDevice host = ad.getRemoteDevice(ADDR);
        shadowOf(host).setName("Host");
        // An ACTION_FOUND broadcast with a named device reaches the engine as (name, address).
        a.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, host));
        Game.await("nativeBluetoothFoundDevice(Host, " + ADDR + ")");
        // Connecting stops discovery and reports the address as connected.
        a.BluetoothConnect(ADDR);
        Game.await("nativeBluetoothConnected(" + ADDR + ")");
        assertFalse(ad.isDiscovering());
        // The test expects this call to return the socket the activity connected with; closing its
        // input feeder ends the stream the reader sees, and the engine gets that as a disconnect.
        shadowOf(host.createRfcommSocketToServiceRecord(ecBluetooth.SERVICE_UUID)).getInputStreamFeeder().close();
        Game.await("nativeBluetoothDisconnected(" + ADDR + ")");
    }
}
