/*
 * Drives the cabin's motion on a Timer that calls run every delaiPas milliseconds from
 * construction on. monter, descendre and arreter only set the direction stored in position; run
 * then advances position one step per tick while a direction is set. When the step count is a
 * multiple of hauteurEtage, run applies a pending arreterProchainNiveau request and notifies the
 * controller.
 */
package operative;

import commande.IControleur;

import java.util.Timer;
import java.util.TimerTask;

import outils.Demande;
import outils.ExceptionCabineArretee;
import outils.Sens;

public class Cabine
        extends TimerTask
        implements ICabine {

    private int hauteurEtage;
    private long delaiPas;
    private int delaiArretCabine;
    /**
     * Current step count and direction; Sens.INDEFINI means the cabin is stopped.
     */
    private Demande position;
    private boolean arretProchain;
    private Timer timer;

    private IControleur controleur;

    public Cabine(long dureePas, int nbPasParEtage, int dureeArretCabine) {
        this.hauteurEtage = nbPasParEtage;
        this.position = new Demande(0, Sens.INDEFINI);
        this.delaiPas = dureePas;
        this.delaiArretCabine = dureeArretCabine;
        this.arretProchain = false;
        this.timer = new Timer();
        // Starts ticking immediately, so run is already firing while the cabin is still stopped.
        this.timer.schedule(this, 0, this.delaiPas);
    }

    @Override
    public void assignerControleur(IControleur controleur) {
        this.controleur = controleur;
    }

    @Override
    public void monter() {
        this.position.changeSens(Sens.MONTEE);
    }

    @Override
    public void descendre() {
        this.position.changeSens(Sens.DESCENTE);
    }

    @Override
    public void arreter() {
        this.position.changeSens(Sens.INDEFINI);
        this.arretProchain = false;
    }

    @Override
    public void arreterProchainNiveau() {
        this.arretProchain = true;
    }

    @Override
    public void run() {
        if (!this.position.estIndefini()) {
            try {
                this.position.passeEtageSuivant();
            } catch (ExceptionCabineArretee e) {
                e.printStackTrace();
            }
            // A multiple of hauteurEtage marks a level, e.g. with 4 steps per level the check
            // passes at 4, 8, 12.
            if (this.position.etage() % this.hauteurEtage == 0) {
                if (this.arretProchain) {
                    this.position.changeSens(Sens.INDEFINI);
                    this.arretProchain = false;
                }
                // controleur must already be assigned, since this is reached once monter or
                // descendre has set a direction.
                this.controleur.signalerChangementDEtage();
            }
        }
    }
}
