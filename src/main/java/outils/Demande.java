/*
 * Pairs a floor with a direction. equals and hashCode compare both, so the controller can find
 * requests in a list, and passeEtageSuivant lets the same object step along as a moving position.
 */
package outils;

import java.util.Objects;

/**
 * Un étage et un sens : réquisition d'un bouton, ou position de la cabine comptée en pas.
 */
public class Demande {

    private int etage;
    private Sens sens;

    public Demande(int etage, Sens sens) {
        this.etage = etage;
        this.sens = sens;
    }

    public int etage() {
        return this.etage;
    }

    public void changeSens(Sens sens) {
        this.sens = sens;
    }

    public boolean estIndefini() {
        return this.sens == Sens.INDEFINI;
    }

    public boolean enMontee() {
        return this.sens == Sens.MONTEE;
    }

    public boolean enDescente() {
        return this.sens == Sens.DESCENTE;
    }

    /**
     * Avance d'un étage dans le sens de la demande.
     */
    public void passeEtageSuivant() throws ExceptionCabineArretee {
        // Without a direction there is no next floor to step to.
        if (this.estIndefini()) {
            throw new ExceptionCabineArretee();
        }
        // E.g. (2, MONTEE) becomes 3; DESCENTE subtracts 1.
        this.etage += this.enMontee() ? 1 : -1;
    }

    @Override
    public boolean equals(Object autre) {
        // Same floor with a different direction is a distinct demand: (1, DESCENTE) does not equal
        // (1, INDEFINI).
        return autre instanceof Demande && ((Demande) autre).etage == this.etage
                && ((Demande) autre).sens == this.sens;
    }

    @Override
    public int hashCode() {
        // Hashes the two fields equals compares, so equal demands hash alike.
        return Objects.hash(this.etage, this.sens);
    }

    @Override
    public String toString() {
        return "étage " + this.etage + " " + this.sens;
    }
}
