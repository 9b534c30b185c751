package operative;

import commande.IControleur;

import outils.Demande;

/**
 * Permet de séparer le controleur de l'Interface Utilisateur Graphique
 */
public interface IIUG {

    /**
     * Affecte la fonction de callback pour asservir l'IUG au contrôle
     * automatique.
     *
     * @param controleur
     */
    public void assignerControleur(IControleur controleur);

    /**
     * Indique à l'IUG que l'ascenseur vient d'atteindre un etage différent de
     * celui de l'appel précédant. Ceci autorise un rafraichissement software de
     * l'affichage.
     */
    public void changerPosition(int etage);

    /**
     * Ajoute un message à la zone de débuggage
     *
     * @param message
     */
    public void ajouterMessage(String message);

    /**
     * selectionne le bouton correspondant à la réquisition
     *
     * @param repere
     */
    public void allumerBouton(Demande repere);

    /**
     * éteind le bouton correspondant à la réquisition
     *
     * @param repere
     */
    public void eteindreBouton(Demande repere);

}
