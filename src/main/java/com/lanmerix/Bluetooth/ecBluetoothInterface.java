package com.lanmerix.Bluetooth;

//游戏调用的蓝牙对战接口(EW6Activity实现，转交给ecBluetooth)
public interface ecBluetoothInterface {
    //初始化蓝牙(取适配器，注册设备发现广播)
    void InitBluetooth();

    //建立对战会话：主机监听，玩家搜索
    void SetupBluetoothSession(boolean isMaster, int cycleRange);

    //结束对战会话，关闭所有连接
    void ReleaseBluetoothSession();

    //向某个地址发送一个数据包
    void BluetoothSendPacket(String address, int place, String packet);

    //本机蓝牙名称
    String GetBluetoothName();

    //连接主机
    void BluetoothConnect(String address);

    //蓝牙已打开且有位置权限
    boolean BluetoothRequirementSuccess();

    //申请打开蓝牙和位置权限
    void BluetoothRequirementInit();
}
