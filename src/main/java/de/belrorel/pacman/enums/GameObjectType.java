/*
 * Kinds of game object; GameSurface switches on these after a collision.
 */
package de.belrorel.pacman.enums;

public enum GameObjectType {
    //Enum für die unterschiedlichen Typen der Spielobjekte
    PACMAN,
    TRASH,
    ANGRYPEOPLE,
    BIN
}
