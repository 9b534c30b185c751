/*
 * Started with a word other than "+", which selects the local clock, main must end in
 * IllegalArchiveException.
 */
package operative;

import commande.Ascenseur;

import org.junit.Test;

public class DemarrageTest {

    @Test(expected = IllegalArchiveException.class)
    public void leDemarrageSurLHorlogeLocaleRefuseLaDateDuJour() throws Exception {
        Ascenseur.main(new String[]{"locale"});
    }
}
