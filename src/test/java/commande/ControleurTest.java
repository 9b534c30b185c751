/*
 * Runs a real Controleur with a real Cabine on short steps and records what it sends to the IUG.
 * The tests check the order of levels passed, halts made and buttons lit and turned off. Each test
 * waits in attendre for a list to reach a given size before comparing whole lists.
 */
package commande;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import operative.Cabine;
import operative.IIUG;

import org.junit.After;
import org.junit.Test;

import outils.Demande;
import outils.Sens;

public class ControleurTest {

    /**
     * Tient à la place de l'IUG, dont la vérification de date refuse aujourd'hui.
     */
    private static class IUGEnregistreur implements IIUG {

        /**
         * The cabin's signals fill these lists from its own thread while the test thread polls
         * their size, hence the synchronized lists.
         */
        final List<Integer> positions = Collections.synchronizedList(new ArrayList<>());
        final List<Demande> allumes = Collections.synchronizedList(new ArrayList<>());
        final List<Demande> eteints = Collections.synchronizedList(new ArrayList<>());
        final List<String> arrets = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void assignerControleur(IControleur controleur) {
        }

        @Override
        public void changerPosition(int etage) {
            this.positions.add(etage);
        }

        @Override
        public void ajouterMessage(String message) {
            // Only halt messages are kept, reduced to the floor: the prefix is 16 characters, so
            // "Arrêt à l'étage 3" gives "3".
            if (message.startsWith("Arrêt à l'étage ")) {
                this.arrets.add(message.substring(16));
            }
        }

        @Override
        public void allumerBouton(Demande repere) {
            this.allumes.add(repere);
        }

        @Override
        public void eteindreBouton(Demande repere) {
            this.eteints.add(repere);
        }
    }

    private final IUGEnregistreur iug = new IUGEnregistreur();
    /**
     * Same arguments as in CabineTest, where the first two are named DUREE_PAS and NB_PAS.
     */
    private final Cabine cabine = new Cabine(10, 4, 0);
    private final Controleur controleur = new Controleur(this.cabine, this.iug);

    {
        // Runs after the field initializers, once both objects exist, so the cabin can signal this
        // controller.
        this.cabine.assignerControleur(this.controleur);
    }

    @After
    public void arreterLeTimer() {
        // Runs after every test, failed or not, so each test's cabin is cancelled before the next
        // test builds its own.
        this.cabine.cancel();
    }

    private static void attendre(List<?> liste, int taille) throws InterruptedException {
        // Polls every millisecond for up to five seconds, then fails showing what was received.
        long limite = System.currentTimeMillis() + 5000;
        while (liste.size() < taille) {
            assertTrue("reçus : " + liste, System.currentTimeMillis() < limite);
            Thread.sleep(1);
        }
    }

    private static Demande demande(int etage, Sens sens) {
        return new Demande(etage, sens);
    }

    @Test
    public void sertLesDemandesDansLeSensDuMouvement() throws Exception {
        // (3) starts the cabin up; (1, MONTEE) is at the next level in the current direction, so
        // it orders the first halt; (2) is served once 1 is left.
        this.controleur.demander(demande(3, Sens.INDEFINI));
        this.controleur.demander(demande(1, Sens.MONTEE));
        this.controleur.demander(demande(2, Sens.INDEFINI));
        attendre(this.iug.eteints, 3);
        assertEquals(Arrays.asList(demande(3, Sens.INDEFINI), demande(1, Sens.MONTEE), demande(2, Sens.INDEFINI)),
                this.iug.allumes);
        assertEquals(Arrays.asList(demande(1, Sens.MONTEE), demande(2, Sens.INDEFINI), demande(3, Sens.INDEFINI)),
                this.iug.eteints);
        assertEquals(Arrays.asList(1, 2, 3), this.iug.positions);
        assertEquals(Arrays.asList("1", "2", "3"), this.iug.arrets);
    }

    @Test
    public void arretUrgenceVideLesDemandesPuisRepartJusquAuNiveauSuivant() throws Exception {
        this.controleur.demander(demande(4, Sens.INDEFINI));
        // Waiting for the first position makes the emergency stop catch a cabin moving up.
        attendre(this.iug.positions, 1);
        this.controleur.arretUrgence();
        assertEquals(Arrays.asList(demande(4, Sens.INDEFINI)), this.iug.eteints);
        // Refused silently while stopped: no button lights.
        this.controleur.demander(demande(3, Sens.INDEFINI));
        assertEquals(1, this.iug.allumes.size());
        // Resuming goes on up to the next level, 2, and halts there.
        this.controleur.arretUrgence();
        // The landing call up at 0 is in the other direction and has nothing below it.
        this.controleur.demander(demande(0, Sens.MONTEE));
        attendre(this.iug.eteints, 2);
        assertEquals(demande(0, Sens.MONTEE), this.iug.eteints.get(1));
        // Up through 1 to 2, then back down through 1 to 0 for the landing call.
        assertEquals(Arrays.asList(1, 2, 1, 0), this.iug.positions);
        assertEquals(Arrays.asList("2", "0"), this.iug.arrets);
    }

    @Test
    public void appelDansLAutreSensServiAuRetour() throws Exception {
        // (1, DESCENTE) alone gives no halt at 1 because 2 lies beyond, but (1) with no direction
        // does; at 1 the cabin keeps going up and keeps (1, DESCENTE) for the way back after 3 and
        // 2.
        this.controleur.demander(demande(2, Sens.DESCENTE));
        this.controleur.demander(demande(1, Sens.DESCENTE));
        this.controleur.demander(demande(1, Sens.INDEFINI));
        this.controleur.demander(demande(3, Sens.INDEFINI));
        attendre(this.iug.eteints, 4);
        assertEquals(Arrays.asList(demande(1, Sens.INDEFINI), demande(3, Sens.INDEFINI), demande(2, Sens.DESCENTE),
                demande(1, Sens.DESCENTE)), this.iug.eteints);
        assertEquals(Arrays.asList(1, 2, 3, 2, 1), this.iug.positions);
        assertEquals(Arrays.asList("1", "3", "2", "1"), this.iug.arrets);
    }

    @Test
    public void demandeRepeteeOuAuNiveauDeLaCabineArreteeNAjouteRien() throws Exception {
        // The cabin is idle at 0, so (0, MONTEE) is neither stored nor lit; the second (2) equals
        // the stored one and is dropped.
        this.controleur.demander(demande(0, Sens.MONTEE));
        this.controleur.demander(demande(2, Sens.INDEFINI));
        this.controleur.demander(demande(2, Sens.INDEFINI));
        attendre(this.iug.eteints, 1);
        assertEquals(Arrays.asList(demande(2, Sens.INDEFINI)), this.iug.allumes);
        assertEquals(Arrays.asList(demande(2, Sens.INDEFINI)), this.iug.eteints);
        assertEquals(Arrays.asList(1, 2), this.iug.positions);
    }
}
