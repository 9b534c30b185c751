package outils;

/**
 * Sens d'une demande ou du mouvement de la cabine.
 */
public enum Sens {
    MONTEE, DESCENTE, INDEFINI
}
