/*
 * Checks that passeEtageSuivant moves a position one floor in its direction, follows changeSens,
 * and throws ExceptionCabineArretee for INDEFINI.
 */
package outils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DemandeTest {

    @Test
    public void passeEtageSuivantSelonLeSens() throws Exception {
        // From 2 up once to 3, then down twice to 1.
        Demande position = new Demande(2, Sens.MONTEE);
        position.passeEtageSuivant();
        assertEquals(3, position.etage());
        position.changeSens(Sens.DESCENTE);
        position.passeEtageSuivant();
        position.passeEtageSuivant();
        assertEquals(1, position.etage());
    }

    @Test(expected = ExceptionCabineArretee.class)
    public void passeEtageSuivantRefuseUnSensIndefini() throws Exception {
        new Demande(2, Sens.INDEFINI).passeEtageSuivant();
    }
}
