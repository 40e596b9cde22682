/*
 * Single-method contract for anything that can report how many items it holds.
 */
package net.mivorio.dev260045.app434616;

public interface ItemCounter {
    int count();
}
