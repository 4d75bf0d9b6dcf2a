/*
 * Runs Bluetooth RFCOMM matches for the game. The host makes itself discoverable and accepts
 * sockets on a background thread. A player scans, reports found devices, and connects to a chosen
 * address. Each socket is wrapped in a Connection stored in mConnections by remote address. Each
 * Connection has its own reader thread that decodes int-plus-UTF packets, and every callback into
 * the native game goes through queueEvent onto the GL view's thread. Call InitBluetooth before a
 * session so scan results reach the game; SetupBluetoothSession starts a session or defers it, and
 * ReleaseBluetoothSession tears down the listener and all connections.
 */
package com.lanmerix.Bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lanmerix.ew6.EW6Activity;
import com.lanmerix.ew6.ecNativeLib;
import com.lanmerix.lib.ecLogUtil;
import com.lanmerix.lib.ecPermissions;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

//蓝牙对战：主机用RFCOMM监听，玩家搜索到主机后连接
//数据包格式：writeInt(place) + writeUTF(packet)
public class ecBluetooth {
    private static final String TAG = "ecBluetooth";
    //对战服务的名称和UUID(主机和玩家必须一致)
    public static final String SERVICE_NAME = "ew6";
    /**
     * The host registers its listener under this UUID and the player builds its socket for the
     * same service record, so both sides must use the same value or the connection never matches.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("9084eaab-fb28-405b-af5f-495f9434772e");
    //打开蓝牙的请求码
    public static final int REQUEST_ENABLE_BT = 2561;

    private final Activity mActivity;
    /**
     * Null when the device has no Bluetooth adapter. BluetoothRequirementSuccess then returns
     * false, so prepareSession never reaches the adapter calls.
     */
    private BluetoothAdapter mAdapter;
    private BroadcastReceiver mReceiver;
    /**
     * Read and written only while holding the ecBluetooth monitor, together with mAcceptThread.
     */
    private BluetoothServerSocket mServerSocket;
    /**
     * Identifies the accept thread of the current session. An accept thread that finds this field
     * no longer points to itself knows its session was released.
     */
    private Thread mAcceptThread;
    //所有连接，按对方地址保存
    private final Map<String, Connection> mConnections = new ConcurrentHashMap<String, Connection>();
    /**
     * Role and discoverable duration are kept so that a deferred prepareSession can run later with
     * the same settings.
     */
    private boolean mIsMaster;
    private int mCycleRange;
    //等蓝牙打开或权限通过后再建立会话
    public boolean mWillPrepareSession;

    public ecBluetooth(Activity activity) {
        mActivity = activity;
        mAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public void InitBluetooth() {
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        //搜索到设备时通知游戏
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter registered below only matches ACTION_FOUND, so this check only guards
                // against other intents reaching the receiver.
                if (!BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                    return;
                }
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device == null) {
                    return;
                }
                // A found device may have no name yet, so null becomes an empty string and the
                // native side never receives null.
                final String name = device.getName() != null ? device.getName() : "";
                final String address = device.getAddress();
                ecLogUtil.ecLogDebug(TAG, "发现设备:" + name + " " + address);
                // onReceive runs on the main thread, so the native notification is queued to the
                // GL thread instead of called here.
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        ecNativeLib.nativeBluetoothFoundDevice(name, address);
                    }
                });
            }
        };
        mActivity.registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
    }

    public boolean BluetoothRequirementSuccess() {
        // All three conditions must hold. For example, an enabled adapter with location permission
        // denied still returns false, and prepareSession then defers.
        return mAdapter != null && mAdapter.isEnabled() && ecPermissions.hasLocationPermission(mActivity);
    }

    public void BluetoothRequirementInit() {
        //蓝牙没开，请求打开(结果在onActivityResult中处理)
        if (mAdapter != null && !mAdapter.isEnabled()) {
            // Both requests can be issued in the same call, and their outcomes arrive separately.
            mActivity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        }
        //没有位置权限，申请权限(结果在onRequestPermissionsResult中处理)
        if (!ecPermissions.hasLocationPermission(mActivity)) {
            ecPermissions.requestLocationPermissions(mActivity);
        }
    }

    public void SetupBluetoothSession(boolean isMaster, int cycleRange) {
        mIsMaster = isMaster;
        mCycleRange = cycleRange;
        prepareSession();
    }

    //蓝牙打开成功
    public void onBluetoothOpened() {
        // Only resumes a session that was deferred earlier, so turning Bluetooth on without a
        // pending setup starts nothing.
        if (mWillPrepareSession) {
            prepareSession();
        }
    }

    //建立会话：主机可被发现并监听，玩家开始搜索
    public void prepareSession() {
        //蓝牙没开或没有权限时，等条件满足后再建立
        mWillPrepareSession = !BluetoothRequirementSuccess();
        if (mWillPrepareSession) {
            return;
        }
        if (mIsMaster) {
            // Host path: asks the system to make this device discoverable for mCycleRange seconds
            // so players' scans can see it, then starts listening.
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
            intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, mCycleRange);
            mActivity.startActivity(intent);
            startAccept();
        } else {
            // Player path: scan results arrive through the receiver registered in InitBluetooth.
            mAdapter.startDiscovery();
        }
    }

    //主机：在线程中监听，接受玩家连接直到监听关闭
    private void startAccept() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothServerSocket server;
                try {
                    // If opening the listener fails, the failure is only logged and the game gets
                    // no notification.
                    server = mAdapter.listenUsingRfcommWithServiceRecord(SERVICE_NAME, SERVICE_UUID);
                } catch (IOException e) {
                    ecLogUtil.ecLogDebug(TAG, "监听失败:" + e.getMessage());
                    return;
                }
                // Publishing the server socket and checking ownership in one synchronized block
                // closes the race with ReleaseBluetoothSession. If release already cleared
                // mAcceptThread, or a newer session replaced it, this thread closes its own socket
                // instead of leaving it listening.
                synchronized (ecBluetooth.this) {
                    mServerSocket = server;
                    //会话已经结束
                    if (mAcceptThread != Thread.currentThread()) {
                        mServerSocket = null;
                        closeSocket(server);
                        return;
                    }
                }
                // Accepts any number of players. The loop ends only when accept throws, which
                // happens when ReleaseBluetoothSession closes the server socket.
                while (true) {
                    BluetoothSocket socket;
                    try {
                        socket = server.accept();
                    } catch (IOException e) {
                        ecLogUtil.ecLogDebug(TAG, "监听结束");
                        break;
                    }
                    try {
                        // If the streams of one socket can't be opened, only that socket is closed
                        // and listening continues.
                        addConnection(socket, socket.getRemoteDevice().getAddress());
                    } catch (IOException e) {
                        closeSocket(socket);
                    }
                }
            }
        });
        synchronized (this) {
            // Assigned before start, so the new thread's ownership check sees itself as the
            // current accept thread.
            mAcceptThread = thread;
        }
        thread.start();
    }

    //玩家：在线程中连接主机
    public void BluetoothConnect(final String address) {
        // connect blocks until the host answers or the attempt fails, so it runs off the caller's
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A running scan slows down connection attempts, so it is stopped first.
                mAdapter.cancelDiscovery();
                BluetoothSocket socket = null;
                try {
                    socket = mAdapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SERVICE_UUID);
                    socket.connect();
                    // On failure only a log line is written and the game gets no callback.
                    addConnection(socket, address);
                } catch (IOException e) {
                    ecLogUtil.ecLogDebug(TAG, "连接失败:" + address + " " + e.getMessage());
                    if (socket != null) {
                        closeSocket(socket);
                    }
                }
            }
        }).start();
    }

    public void BluetoothSendPacket(String address, int place, String packet) {
        // An unknown or already disconnected address drops the packet without error.
        Connection conn = mConnections.get(address);
        if (conn == null) {
            return;
        }
        try {
            // Locking the Connection keeps packets from different sender threads from interleaving
            // their int and string bytes.
            synchronized (conn) {
                conn.mOut.writeInt(place);
                // writeUTF throws UTFDataFormatException, which is an IOException, when the
                // modified UTF-8 encoding of the packet exceeds 65535 bytes. Like other send
                // errors, it is only logged.
                conn.mOut.writeUTF(packet);
                // Without the flush, the bytes could stay in the BufferedOutputStream and the peer
                // would not receive the packet.
                conn.mOut.flush();
            }
        } catch (IOException e) {
            ecLogUtil.ecLogDebug(TAG, "发送失败:" + address + " " + e.getMessage());
        }
    }

    public String GetBluetoothName() {
        return mAdapter != null ? mAdapter.getName() : "";
    }

    public void ReleaseBluetoothSession() {
        // Clears the pending flag so a later Bluetooth-on event can't restart a released session.
        mWillPrepareSession = false;
        if (mAdapter != null) {
            mAdapter.cancelDiscovery();
        }
        Thread acceptThread;
        BluetoothServerSocket server;
        // The fields are snapshotted and cleared under the lock so a still-starting accept thread
        // sees that its session is over.
        synchronized (this) {
            acceptThread = mAcceptThread;
            server = mServerSocket;
            mAcceptThread = null;
            mServerSocket = null;
        }
        if (server != null) {
            // Closing the server socket makes the blocked accept throw, which ends the accept
            // loop.
            closeSocket(server);
        }
        //唤醒阻塞的accept
        if (acceptThread != null) {
            acceptThread.interrupt();
        }
        // Each close ends that connection's reader thread, which then removes itself from the map
        // and reports the disconnect. ConcurrentHashMap allows those removals while this loop
        // iterates.
        for (Connection conn : mConnections.values()) {
            conn.close();
        }
    }

    /**
     * Close errors are ignored because the socket is being discarded either way.
     */
    private static void closeSocket(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    //新连接：保存，通知游戏，开线程读数据包
    private void addConnection(BluetoothSocket socket, final String address) throws IOException {
        // put replaces any earlier Connection for the same address. The old one's reader later
        // removes the entry only if it still maps to itself.
        Connection conn = new Connection(socket, address);
        mConnections.put(address, conn);
        ecLogUtil.ecLogDebug(TAG, "已连接:" + address);
        // The connected event is queued before the reader thread starts. Both go through the same
        // GL queue, so the game always sees the connection before any packet from that address.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                ecNativeLib.nativeBluetoothConnected(address);
            }
        });
        conn.mThread.start();
    }

    //交给游戏引擎线程执行
    private static void queueEvent(Runnable runnable) {
        // Events raised before the GL view exists are dropped.
        if (null != EW6Activity.mGLView) {
            EW6Activity.mGLView.queueEvent(runnable);
        }
    }

    //一个蓝牙连接
    private class Connection implements Runnable {
        private final BluetoothSocket mSocket;
        private final String mAddress;
        private final DataInputStream mIn;
        private final DataOutputStream mOut;
        private final Thread mThread;

        /**
         * The reader thread is created but not started. addConnection starts it after the
         * connection is registered and announced.
         */
        Connection(BluetoothSocket socket, String address) throws IOException {
            mSocket = socket;
            mAddress = address;
            mIn = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            mOut = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            mThread = new Thread(this);
        }

        //读数据包，直到断开
        @Override
        public void run() {
            try {
                while (true) {
                    // Reads in the same order the sender writes (int, then UTF). End of stream or
                    // a closed socket throws, which ends the loop.
                    final int place = mIn.readInt();
                    final String packet = mIn.readUTF();
                    queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            ecNativeLib.nativeBluetoothReceivePacket(mAddress, place, packet);
                        }
                    });
                }
            } catch (IOException e) {
                ecLogUtil.ecLogDebug(TAG, "连接断开:" + mAddress);
            }
            close();
            // The two-argument remove deletes the entry only if it still maps to this instance, so
            // a newer connection from the same address survives.
            mConnections.remove(mAddress, this);
            // Queued after every packet event of this connection, so the game receives all
            // delivered packets before the disconnect.
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    ecNativeLib.nativeBluetoothDisconnected(mAddress);
                }
            });
        }

        void close() {
            closeSocket(mSocket);
            //唤醒阻塞的读取
            mThread.interrupt();
        }
    }
}
