/*
 * Holds a byte buffer and a current read or write position.
 */
package cn.obtarel.mobage.android;

abstract class BinaryPayload {
  public byte[] buffer;
  public int position;
}
