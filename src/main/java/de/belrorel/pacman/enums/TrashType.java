/*
 * Four waste categories carried by each Trash and each Bin, and compared when sorting.
 */
package de.belrorel.pacman.enums;

public enum TrashType {
    //Enum für die unterschiedlichen Typen des Abfalls
    PAPER,
    BOTTLE,
    PLASTIC,
    ORGANIC
}
