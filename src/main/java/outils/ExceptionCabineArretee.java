package outils;

/**
 * Levée quand on fait avancer une demande sans sens.
 */
public class ExceptionCabineArretee extends Exception {

    public ExceptionCabineArretee() {
    }

}
