package commande;

import operative.Cabine;
import operative.IUG;

/**
 * Démarre le simulateur. Sans argument, la date est vérifiée sur l'heure réseau ; avec "+", sur
 * l'heure réseau et dans la fenêtre élargie ; avec tout autre mot, sur l'horloge locale.
 */
public class Ascenseur {

    public static void main(String[] args) throws Exception {
        // The IUG comes first: its date check must refuse before the cabin's Timer starts.
        IUG iug = args.length == 0 ? new IUG(5) : new IUG(5, args[0], false);
        Cabine cabine = new Cabine(300, 4, 1000);
        Controleur controleur = new Controleur(cabine, iug);
        cabine.assignerControleur(controleur);
        iug.assignerControleur(controleur);
    }
}
