/*
 * Checks how Cabine moves, against a recorder that stands in for the controller. monter makes it
 * signal once per level, spaced by at least one level's worth of steps less one.
 * arreterProchainNiveau halts it at the next level before that level is signalled. arreter halts
 * it and cancels a pending halt. Each test waits for signal counts with a five-second limit and
 * checks that the cabin stays still by calling run directly.
 */
package operative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import commande.IControleur;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import outils.Demande;

public class CabineTest {

    private static final int DUREE_PAS = 10;
    private static final int NB_PAS = 4;

    /**
     * Note l'instant de chaque signal, puis exécute surSignal comme le ferait le contrôleur.
     */
    private static class ControleurEnregistreur implements IControleur {

        final List<Long> signaux = Collections.synchronizedList(new ArrayList<>());
        /**
         * Volatile because the test thread sets it while the cabin's thread runs it; by default it
         * does nothing.
         */
        volatile Runnable surSignal = () -> { };

        @Override
        public void signalerChangementDEtage() {
            this.signaux.add(System.nanoTime());
            this.surSignal.run();
        }

        @Override
        public void demander(Demande demande) {
        }

        @Override
        public void arretUrgence() {
        }

        @Override
        public void exit() {
        }
    }

    private final ControleurEnregistreur controleur = new ControleurEnregistreur();
    private final Cabine cabine = new Cabine(DUREE_PAS, NB_PAS, 0);

    {
        this.cabine.assignerControleur(this.controleur);
    }

    @After
    public void arreterLeTimer() {
        this.cabine.cancel();
    }

    private void attendreSignaux(int nombre) throws InterruptedException {
        long limite = System.currentTimeMillis() + 5000;
        while (this.controleur.signaux.size() < nombre) {
            assertTrue("signaux reçus : " + this.controleur.signaux.size(), System.currentTimeMillis() < limite);
            Thread.sleep(1);
        }
    }

    /**
     * Une cabine arrêtée ne bouge pas, même si on fait avancer son timer à la main.
     */
    private void verifierImmobile(int signaux) {
        // Eight calls with NB_PAS at 4; if the count is unchanged afterwards, none of them made
        // the cabin signal a level.
        for (int i = 0; i < 2 * NB_PAS; i++) {
            this.cabine.run();
        }
        assertEquals(signaux, this.controleur.signaux.size());
    }

    @Test
    public void signaleUneFoisParNiveau() throws Exception {
        this.cabine.monter();
        attendreSignaux(3);
        this.cabine.arreter();
        for (int i = 1; i < 3; i++) {
            long ecart = this.controleur.signaux.get(i) - this.controleur.signaux.get(i - 1);
            // Each gap must be at least (4 - 1) × 10 = 30 ms, that is 30_000_000 ns, one step
            // short of a full level.
            assertTrue("écart en ns : " + ecart, ecart >= (NB_PAS - 1) * DUREE_PAS * 1_000_000L);
        }
    }

    @Test
    public void arreterProchainNiveauArreteAvantDeSignaler() throws Exception {
        this.cabine.arreterProchainNiveau();
        this.cabine.monter();
        attendreSignaux(1);
        verifierImmobile(1);
        // Already halted when it signals, so a departure ordered during the signal is kept.
        this.controleur.surSignal = this.cabine::monter;
        this.cabine.arreterProchainNiveau();
        this.cabine.monter();
        // A third signal means the climb went on past the second level instead of halting there.
        attendreSignaux(3);
    }

    @Test
    public void arreterArreteEtAnnuleLArretDemande() throws Exception {
        this.cabine.monter();
        attendreSignaux(1);
        // The halt is ordered and then cancelled by arreter; after starting again the cabin must
        // reach two more levels without halting.
        this.cabine.arreterProchainNiveau();
        this.cabine.arreter();
        verifierImmobile(1);
        this.cabine.monter();
        attendreSignaux(3);
    }
}
