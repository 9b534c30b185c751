/*
 * Drives the cabin from a list of pending requests. demander records and lights a request, then
 * either starts an idle cabin toward it or checks whether the next level needs a stop.
 * signalerChangementDEtage is called at each level; it updates the floor and, when a halt was
 * ordered, serves that floor and picks the next direction. etage, sens, arretProchain and the list
 * are shared by the public methods, which are synchronized so the IUG's calls and the cabin's
 * signals never interleave.
 */
package commande;

import java.util.ArrayList;
import java.util.List;

import operative.ICabine;
import operative.IIUG;

import outils.Demande;
import outils.Sens;

/**
 * Sert les demandes dans le sens du mouvement, puis fait demi-tour s'il en reste derrière.
 */
public class Controleur implements IControleur {

    private ICabine cabine;
    private IIUG iug;
    /**
     * Counts levels from 0 and changes only on signals.
     */
    private int etage;
    private Sens sens;
    /**
     * True from the moment arreterProchainNiveau is ordered until the next signal; it keeps a halt
     * from being ordered twice and tells the signal handler to serve the floor.
     */
    private boolean arretProchain;
    private boolean arretUrgence;
    /**
     * Pending requests, kept unique by equals on floor and direction.
     */
    private List<Demande> demandes;

    public Controleur(ICabine cabine, IIUG iug) {
        this.cabine = cabine;
        this.iug = iug;
        this.etage = 0;
        this.sens = Sens.INDEFINI;
        this.demandes = new ArrayList<Demande>();
    }

    @Override
    public synchronized void demander(Demande demande) {
        // During an emergency stop every request is dropped without even a message; a duplicate is
        // dropped so its button is not lit twice.
        if (this.arretUrgence || this.demandes.contains(demande)) {
            return;
        }
        this.iug.ajouterMessage("Demande : " + demande);
        // An idle cabin already at the requested floor serves it at once: the request is logged
        // but never stored or lit, e.g. (0, MONTEE) at start.
        if (this.sens == Sens.INDEFINI && demande.etage() == this.etage) {
            return;
        }
        this.demandes.add(demande);
        this.iug.allumerBouton(demande);
        // Since the equal-floor case returned above, the request is strictly above or below the
        // idle cabin.
        if (this.sens == Sens.INDEFINI) {
            this.partir(demande.etage() > this.etage ? Sens.MONTEE : Sens.DESCENTE);
        } else {
            // Already moving: the new request may be at the very next level, so the halt decision
            // is checked again now.
            this.verifierArret();
        }
    }

    @Override
    public synchronized void arretUrgence() {
        // Each call flips the state; sens is kept so the resume knows which way the cabin was
        // going.
        this.arretUrgence = !this.arretUrgence;
        if (this.arretUrgence) {
            this.iug.ajouterMessage("Arrêt d'urgence");
            this.cabine.arreter();
            this.arretProchain = false;
            // Every lit button is turned off and all requests are forgotten, so nothing is served
            // after the resume.
            for (Demande demande : this.demandes) {
                this.iug.eteindreBouton(demande);
            }
            this.demandes.clear();
        } else {
            this.iug.ajouterMessage("Reprise du service");
            if (this.sens != Sens.INDEFINI) {
                // Caught between two levels: it goes on to the next one and halts there.
                this.partir(this.sens);
                // The list is empty here, so partir's own check orders no halt; the halt is
                // ordered explicitly.
                this.cabine.arreterProchainNiveau();
                this.arretProchain = true;
            }
        }
    }

    @Override
    public synchronized void signalerChangementDEtage() {
        // One level per signal: MONTEE adds 1, any other direction subtracts 1.
        this.etage += this.sens == Sens.MONTEE ? 1 : -1;
        this.iug.changerPosition(this.etage);
        // No halt ordered: the cabin passes this floor, and only the next level needs checking.
        if (!this.arretProchain) {
            this.iug.ajouterMessage("Étage " + this.etage);
            this.verifierArret();
            return;
        }
        this.arretProchain = false;
        this.iug.ajouterMessage("Arrêt à l'étage " + this.etage);
        // Keeps the direction if any request lies beyond this floor, else reverses if any lies
        // behind, else goes idle; e.g. halting on the way up at 3 with only a request at 1 left
        // gives DESCENTE.
        Sens suite = this.demandeAuDela(this.etage, this.sens) ? this.sens
                : this.demandeAuDela(this.etage, inverse(this.sens)) ? inverse(this.sens) : Sens.INDEFINI;
        // A landing call in the other direction waits for the way back.
        Demande retour = suite == this.sens ? new Demande(this.etage, inverse(this.sens)) : null;
        // Iterates over a copy because requests are removed inside the loop; every request at this
        // floor is served, whatever its direction, except the one kept in retour.
        for (Demande demande : new ArrayList<Demande>(this.demandes)) {
            if (demande.etage() == this.etage && !demande.equals(retour)) {
                this.demandes.remove(demande);
                this.iug.eteindreBouton(demande);
            }
        }
        if (suite == Sens.INDEFINI) {
            // The cabin stays halted; the next request starts it again through partir.
            this.sens = Sens.INDEFINI;
        } else {
            this.partir(suite);
        }
    }

    @Override
    public synchronized void exit() {
        this.cabine.arreter();
    }

    /**
     * Sets the direction before moving, since verifierArret and the signals read it; any direction
     * other than MONTEE moves down.
     */
    private void partir(Sens sens) {
        this.sens = sens;
        if (sens == Sens.MONTEE) {
            this.cabine.monter();
        } else {
            this.cabine.descendre();
        }
        this.verifierArret();
    }

    /**
     * Arrête la cabine au prochain niveau s'il y a une demande à y servir.
     */
    private void verifierArret() {
        int prochain = this.etage + (this.sens == Sens.MONTEE ? 1 : -1);
        // && binds tighter than ||, so a halt is ordered for a request at the next level with no
        // direction or the current one, or for one in the opposite direction only when nothing
        // lies further on.
        if (!this.arretProchain && (this.demandes.contains(new Demande(prochain, Sens.INDEFINI))
                || this.demandes.contains(new Demande(prochain, this.sens))
                || this.demandes.contains(new Demande(prochain, inverse(this.sens)))
                        && !this.demandeAuDela(prochain, this.sens))) {
            this.cabine.arreterProchainNiveau();
            this.arretProchain = true;
        }
    }

    /**
     * True if any request's floor is strictly beyond niveau in that direction; any direction other
     * than MONTEE looks below.
     */
    private boolean demandeAuDela(int niveau, Sens sens) {
        for (Demande demande : this.demandes) {
            if (sens == Sens.MONTEE ? demande.etage() > niveau : demande.etage() < niveau) {
                return true;
            }
        }
        return false;
    }

    /**
     * DESCENTE and INDEFINI both give MONTEE.
     */
    private static Sens inverse(Sens sens) {
        return sens == Sens.MONTEE ? Sens.DESCENTE : Sens.MONTEE;
    }
}
