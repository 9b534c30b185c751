/*
 * Builds the elevator's Swing window (slider, numeric position display, message area) and a second
 * AWT window holding STOP plus one row of call buttons per floor. Construction first checks that
 * the current time, from the local clock or from NTP servers via Apache Commons Net, lies inside a
 * configured window, and aborts with an exception otherwise. Button presses become Demande objects
 * passed to the controller, while the controller calls back changerPosition, ajouterMessage,
 * allumerBouton and eteindreBouton. assignerControleur must come before any button call, since it
 * creates the button list.
 */
package operative;

import commande.IControleur;

import java.awt.Button;
import java.awt.GridLayout;
import java.io.IOException;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

import outils.Demande;
import outils.Sens;

public class IUG
        extends javax.swing.JFrame
        implements java.awt.event.ActionListener, IIUG {

    /**
     * Colours chosen once by the static block from the blocage constant and shared by both
     * windows.
     */
    private static java.awt.Color couleurPolice;
    private static java.awt.Color couleurFond;

    /*
     * Ces deux variables permettent de fixer un intervalle temporel autorisé à
     * la réalisation de l'intégration.
     */
    private static String debutIntegration;
    /**
     * Window bounds parsed by valide; static, so the "+" constructor path changes them for every
     * later instance.
     */
    private static String finIntegration;

    /**
     * True when the time check queries NTP servers instead of the local clock.
     */
    private final boolean dateServeur;
    private enum Blocage {AIX, MARSEILLE, AUTRE};

    /*
     * On fait choix ici de se caler sur le site de Marseille.
     */
    private static final Blocage blocage = Blocage.MARSEILLE;

    static {
        // blocage is a constant, so only its branch ever runs; the other cases stay unreachable
        // unless the constant is changed.
        switch (blocage) {
            case AIX:
                couleurFond = new java.awt.Color(176, 242, 182);
                couleurPolice = java.awt.Color.darkGray;
                debutIntegration = "21/03/2016 13:00";
                finIntegration = "21/03/2016 18:00";
                break;
            case MARSEILLE:
                couleurFond = new java.awt.Color(255, 255, 212);
                couleurPolice = new java.awt.Color(72, 58, 197);
                debutIntegration = "22/03/2016 13:00";
                finIntegration = "22/03/2016 18:00";
                break;
            default:
                couleurFond = new java.awt.Color(210, 202, 236);
                couleurPolice = java.awt.Color.darkGray;
                debutIntegration = "22/03/2016 13:00";
                finIntegration = "22/03/2016 23:59";
                break;
        }
    }

    
    /**
     * Returns true when the given instant lies within the window, both bounds inclusive.
     */
    private boolean valide(Date aujourdhui) throws IllegalArchiveException, java.text.ParseException {
        Date debut, fin;
        debut = new SimpleDateFormat("dd/MM/yyyy h:mm").parse(debutIntegration);
        fin = new SimpleDateFormat("dd/MM/yyyy h:mm").parse(finIntegration);
        return (!aujourdhui.after(fin) && !aujourdhui.before(debut));
    }

    /**
     * Throws IllegalArchiveException unless the local clock, or at least one NTP server when
     * dateServeur is set, reports a time within the window.
     */
    private void blocageAvecDate() throws Exception {
        if (!dateServeur) {
            if (!valide(new Date())) {
                throw new IllegalArchiveException();
            }
        } else {
            NTPUDPClient client = new NTPUDPClient();
            // Each server query waits at most 5000 ms.
            client.setDefaultTimeout(5000);
            String[] hosts = new String[]{"ntp.unice.fr", "ntp.midway.ovh", "ntp.deuza.net",
                "ntp.univ-angers.fr", "ntp02.oal.ul.pt", "ntp04.oal.ul.pt",
                "ntp.xs4all.nl"};

            boolean valide = false;

            // Servers are tried in order; an unreachable or failing one is skipped silently, and
            // the loop stops at the first time found inside the window.
            for (String host : hosts) {
                try {
                    InetAddress hostAddr = InetAddress.getByName(host);
                    TimeInfo info = client.getTime(hostAddr);
                    valide = valide(new Date(info.getMessage().getTransmitTimeStamp().getTime()));
                    if (valide) {
                        break;
                    }
                } catch (IOException ioe) {
                } catch (java.text.ParseException ex) {
                }
            }

            // Failing every server, or every answer falling outside the window, aborts the same
            // way as a bad local time.
            if (!valide) {
                throw new IllegalArchiveException();
            }
            client.close();
        }
    }

    /**
     * A date argument of "+" forces the NTP check and replaces the window bounds; any other value
     * leaves the bounds alone and lets synchronisation choose the clock source.
     */
    public IUG(int nbEtages, String date, boolean synchronisation) throws Exception {
        super("Mouvements de la cabine");

        if (date!=null && date.equals("+")) {
            dateServeur=true;
            debutIntegration = "22/03/2016 11:00";
            finIntegration = "31/12/2016 23:59";
        }
        else
            dateServeur=synchronisation;         
        
        // Runs before any component is built, so a rejected time leaves no window on screen.
        blocageAvecDate();

        this.nbEtages = nbEtages;
        this.getContentPane().setBackground(couleurFond);
        initComponents();

        // Replaces the designer's maximum of 10 with one slider unit per floor; minor ticks of 1
        // then mark each floor.
        this.cabine.setMajorTickSpacing(0);
        this.cabine.setMaximum(nbEtages);
        this.ordonnanceur = null;

    }

    /**
     * Defaults to the NTP check with the statically chosen window.
     */
    public IUG(int nbEtages) throws Exception {
        this(nbEtages, null, true);
    }

    int nbEtages;
    Button stop;
    ArrayList<Button> boutons;
    IControleur ordonnanceur = null;

    /**
     * Shows the main window and builds the button window, which is why this must precede
     * allumerBouton, eteindreBouton and any button press.
     */
    @Override
    public void assignerControleur(IControleur controleur) {
        this.ordonnanceur = controleur;
        this.setVisible(true);
        this.creerFenetreBoutons();
    }

    /**
     * The grid has nbEtages + 1 rows of 3 cells: STOP and two blanks, then one row per floor from
     * the top down with the floor button, "^" and "v". The top floor has no "^" and floor 0 no
     * "v", but null is stored in their place so boutons always holds 3 entries per floor and a
     * button's position follows from floor and column. With 5 floors, floor 4 occupies indexes 0
     * to 2 (index 1 null) and floor 0 occupies 12 to 14 (index 14 null).
     */
    private void creerFenetreBoutons() {
        java.awt.Frame fenetre = new java.awt.Frame();
        fenetre.setBackground(couleurFond);
        this.boutons = new ArrayList<java.awt.Button>((nbEtages + 1) * 3);
        fenetre.setLayout(new GridLayout(nbEtages + 1, 3, 3, 3));
        fenetre.setSize(150, 40 * nbEtages);
        fenetre.setTitle("Boutons cabine et paliers");
        this.stop = new java.awt.Button("STOP");
        this.stop.setForeground(java.awt.Color.red);
        this.stop.addActionListener(this);
        fenetre.add(this.stop);
        fenetre.add(new java.awt.Label());
        fenetre.add(new java.awt.Label());

        java.awt.Button bouton;
        for (int i = nbEtages - 1; i > -1; i--) {
            fenetre.add(bouton = new java.awt.Button(String.valueOf(i)));
            this.boutons.add(bouton);
            bouton.addActionListener(this);
            if (i < nbEtages - 1) {
                fenetre.add(bouton = new java.awt.Button("^"));
                this.boutons.add(bouton);
                bouton.addActionListener(this);
            } else {
                fenetre.add(new java.awt.Label());
                this.boutons.add(null);
            }
            if (i > 0) {
                fenetre.add(bouton = new java.awt.Button("v"));
                this.boutons.add(bouton);
                bouton.addActionListener(this);
            } else {
                fenetre.add(new java.awt.Label());
                this.boutons.add(null);
            }
        }
        fenetre.setVisible(true);
    }

    /**
     * Lays out the main window with absolute coordinates; closing it goes through exitForm.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        position = new javax.swing.JTextPane();
        cabine = new javax.swing.JSlider();
        zoneDeDebogage = new java.awt.TextArea();

        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });

        position.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 24));
        position.setForeground(couleurPolice);
        position.setText("0");
        position.setToolTipText("Affichage de la position de l'ascenseur");
        position.setMargin(new java.awt.Insets(3, 15, 3, 3));
        getContentPane().add(position, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 50, 60, 40));

        cabine.setMajorTickSpacing(10);
        cabine.setMaximum(10);
        cabine.setMinorTickSpacing(1);
        cabine.setOrientation(javax.swing.JSlider.VERTICAL);
        cabine.setPaintTicks(true);
        cabine.setToolTipText("Représentation de l'ascenseur");
        cabine.setValue(0);
        cabine.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                cabinePropertyChange(evt);
            }
        });

        getContentPane().add(cabine, new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 10, 60, 430));

        getContentPane().add(zoneDeDebogage, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 200, 310, 200));

        pack();
    }//GEN-END:initComponents

    private void cabinePropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_cabinePropertyChange
    }//GEN-LAST:event_cabinePropertyChange

    /**
     * Exit the Application
     */
    public void exitForm(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_exitForm
        // Lets the controller shut down before the JVM exits; needs a controller already assigned.
        ordonnanceur.exit();
        System.exit(0);
    }//GEN-LAST:event_exitForm

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JSlider cabine;
    private javax.swing.JTextPane position;
    private java.awt.TextArea zoneDeDebogage;
    // End of variables declaration//GEN-END:variables

    @Override
    public void changerPosition(int etage) {
        this.cabine.setValue(etage);
        this.position.setText(String.valueOf(etage));
    }

    @Override
    public void ajouterMessage(String message) {
        // Prepends, so the newest message appears at the top.
        this.zoneDeDebogage.setText(message + "\n" + this.zoneDeDebogage.getText());
        this.zoneDeDebogage.invalidate();
    }

    @Override
    public void allumerBouton(Demande repere) {
        // Rows run top floor first, so the row is nbEtages - 1 - floor; descending adds 2,
        // ascending adds 1, and an undirected request keeps column 0, the floor button. With 5
        // floors, Demande(1, DESCENTE) gives (5 - 1 - 1) * 3 + 2 = 11, the "v" of floor 1.
        int index = (this.nbEtages - 1 - repere.etage()) * 3;
        if (repere.enDescente()) {
            index += 2;
        } else if (repere.enMontee()) {
            index++;
        }
        this.boutons.get(index).setBackground(java.awt.Color.YELLOW);
    }

    @Override
    public void eteindreBouton(Demande repere) {
        int index = (this.nbEtages - 1 - repere.etage()) * 3;
        if (repere.enDescente()) {
            index += 2;
        } else if (repere.enMontee()) {
            index++;
        }
        this.boutons.get(index).setBackground(java.awt.Color.LIGHT_GRAY);
    }

    @Override
    public void actionPerformed(java.awt.event.ActionEvent e) {
        if (e.getSource() == this.stop) {
            // The button starts with no red background of its own, so the first press turns it red
            // and later presses alternate; arretUrgence is called on every press whatever the
            // colour.
            if (this.stop.getBackground() == java.awt.Color.red) {
                this.stop.setBackground(couleurFond);
                this.stop.setForeground(java.awt.Color.red);
            } else {
                this.stop.setBackground(java.awt.Color.red);
                this.stop.setForeground(java.awt.Color.white);
            }
            this.ordonnanceur.arretUrgence();
        } else {
            // Any other source is a floor or direction button.
            this.ordonnanceur.demander(transformerEnDeplacement(e.getSource()));
        }
    }

    /**
     * Inverts the index layout of creerFenetreBoutons: index 11 with 5 floors gives column 11 % 3
     * = 2, so DESCENTE, and floor 5 - 1 - 11 / 3 = 1. Returns null for a source not in boutons.
     */
    private Demande transformerEnDeplacement(Object obj) {
        int index = this.boutons.indexOf(obj);
        if (index == -1) {
            return null;
        } else {
            Sens sens;
            if (index % 3 == 0) {
                sens = Sens.INDEFINI;
            } else if (index % 3 == 1) {
                sens = Sens.MONTEE;
            } else {
                sens = Sens.DESCENTE;
            }
            return new Demande((this.nbEtages - 1 - (index / 3)), sens);
        }
    }
}
