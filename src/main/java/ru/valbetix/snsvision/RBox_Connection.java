/*
 * Defines one transport to the radio box: connect, write and read raw bytes, switch between data
 * and program modes, and report the link's state and type.
 */
package ru.valbetix.snsvision;

interface RBox_Connection
{
    boolean Connect();
    boolean Write(byte[] Buffer, int StartPos, int Count);
    byte[] Read();
    void ResetConnection();
    boolean SwitchToData();
    boolean SwitchToProgram();
    boolean IsItCable();
    boolean IsConnected();
    int GetConnectionType();
}
