package commande;

import outils.Demande;

/**
 * Contrôle automatique de l'ascenseur, appelé par l'IUG et par la cabine.
 */
public interface IControleur {

    /**
     * Enregistre la réquisition d'un bouton de la cabine ou d'un palier.
     *
     * @param demande
     */
    public void demander(Demande demande);

    /**
     * Bouton STOP : le premier appui arrête la cabine, le suivant reprend le
     * service.
     */
    public void arretUrgence();

    /**
     * Indique que la cabine vient d'atteindre un étage.
     */
    public void signalerChangementDEtage();

    /**
     * Appelé à la fermeture de la fenêtre, avant la fin du programme.
     */
    public void exit();

}
