/*
 * Commands a cabin accepts: linking to a controller, moving up or down, stopping now, or stopping
 * at the next level.
 */
package operative;

import commande.IControleur;

public interface ICabine {

    public void assignerControleur(IControleur controleur);

    public void monter();

    public void descendre();

    public void arreter();

    public void arreterProchainNiveau();

}
