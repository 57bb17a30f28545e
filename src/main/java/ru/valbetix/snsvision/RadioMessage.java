/*
 * Empty class that declares the RadioMessage type with no fields or methods.
 */
package ru.valbetix.snsvision;

class RadioMessage
{
}
