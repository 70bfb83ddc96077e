package cn.obtarel.mobage.android;

abstract class BinaryPayload {
  public byte[] data;
  public int dataLength;
}
