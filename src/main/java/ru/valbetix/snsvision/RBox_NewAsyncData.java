/*
 * Callback for receiving two kinds of byte arrays, data and parameters, delivered asynchronously.
 */
package ru.valbetix.snsvision;

interface RBox_NewAsyncData
{
    void NewData(byte[] data);
    void NewParams(byte[] data);
}
