package com.welrator.acqviewer.ui;

import com.welrator.acqviewer.acquisition.Acquisition;
import com.welrator.acqviewer.acquisition.Executor;
import com.welrator.acqviewer.notif.ConnectionException;
import com.welrator.acqviewer.notif.ConsumerConnection;
import com.welrator.acqviewer.notif.MessageData;
import com.welrator.acqviewer.notif.NotifListener;

import java.awt.Component;
import java.awt.Dimension;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashMap;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * AcqViewer Main Class
 * 
 * - Instancie l'ihm - Créé du lien entre l'ihm et les messages recu du Service.
 */
public class Main {

	public static final Dimension FRAME_MINIMUM_SIZE = new Dimension(400, 300);

	/**
	 * Kept in a static field so the instance port stays bound for as long as the process runs.
	 * This held port is the single-instance lock.
	 */
	private static ServerSocket m_serverSocket;

	public static void main(String[] args) throws Exception {

		//
		// Si AcqViewer a déjà été lancé, m_serverSocket n'a pas pu être
		// initialisé
		//
		if (isAlreadyLaunched()) {
			System.err.println("AcqViewer is already launched !");
			// A second instance exits with status 1 before any window or connection is created.
			System.exit(1);
		}

		//
		// Quelques propriétés de la fenêtre souhaitées avant même le
		// déclenchement du look and feel
		//
		final JFrame frame = new JFrame();
		frame.setSize(600, 600);
		frame.setMinimumSize(FRAME_MINIMUM_SIZE);
		// Closing the window ends the JVM, which also releases the instance port.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		//
		// Initialisation des images de la fenêtre
		//
		ImageIcon img16x16 = new ImageIcon(Main.class.getResource("/img/maxview16x16.gif"));
		ImageIcon img32x32 = new ImageIcon(Main.class.getResource("/img/maxview32x32.gif"));
		ImageIcon img48x48 = new ImageIcon(Main.class.getResource("/img/maxview48x48.gif"));

		// Several icon sizes let the platform pick the best one for each place it shows the icon.
		frame.setIconImages(Arrays.asList(img16x16.getImage(), img32x32.getImage(), img48x48.getImage()));

		//
		// Déclenchement du look and feel.
		//
		UIManager.setLookAndFeel(new MySystemLookAndFeel());

		//
		// Creation d'un model pour le titre de la fenêtre
		//
		final FrameTitleModel titleModel = FrameTitleModel.getInstance();
		titleModel.addTitleListener(new TitleListener() {
			public void titleChanged() {
				frame.setTitle(titleModel.getTitle());
			}
		});
		// The listener only fires on later changes, so the current title is applied once here.
		frame.setTitle(titleModel.getTitle());

		//
		// Creation du model de la liste d'acquisitions ihm
		//
		final AcqListModel listModel = AcqListModel.getInstance();

		//
		// Création d'un selection model pour séléctionner automatiquement la
		// dernière acquisition créée
		//
		ListSelectionModel selectionModel = new DefaultListSelectionModel();
		listModel.addListDataListener(new ListDataListener() {

			@Override
			public void contentsChanged(ListDataEvent e) {
			}

			@Override
			public void intervalAdded(ListDataEvent e) {
				// Only index0 is used, so a multi-row insert selects just the first added row.
				selectionModel.setSelectionInterval(e.getIndex0(), e.getIndex0());
			}

			@Override
			public void intervalRemoved(ListDataEvent e) {
			}

		});

		//
		// Creation de la liste ihm d'acquisitions puis de son view personnalisé
		//
		final JList acqList = new JList(listModel);
		// This must be the same model the data listener above writes to, or new acquisitions would
		// not be auto-selected.
		acqList.setSelectionModel(selectionModel);
		acqList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		acqList.setCellRenderer(new DefaultListCellRenderer() {

			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

				Acquisition acq = (Acquisition) value;
				String strValue = " [" + acq.getName() + "] " + Config.timestampToString(acq.getBeginTimestamp());

				// cellHasFocus is forced to false so no focus border is drawn. Any element that is
				// not an Acquisition throws ClassCastException.
				super.getListCellRendererComponent(list, strValue, index, isSelected, false);

				return this;
			}

		});

		//
		// Creation du scrollpane de l'ihm d'acquisitions
		//
		final JScrollPane listScroll = new JScrollPane(acqList);

		//
		// Création du Manager des interfaces utilisateur d'acquisitions
		//
		final AcquisitionUIManager uiManager = new AcquisitionUIManager();

		//
		// Création d'un 1er splitpane divisant le conteneur principal
		// verticalement
		//
		final JFixedSplit ls = new JFixedSplit("BOTTOM");
		ls.setMainComponent(listScroll);
		listScroll.setPreferredSize(new Dimension(110, 0));

		// Initialisation du panneau d'info à vide
		ls.setSecondComponent(uiManager.getInformationPanel("DEFAULT"));

		//
		// Création d'un 2nd splitpane divisant le conteneur principal
		// horizontalement
		//
		final JFixedSplit ms = new JFixedSplit("LEFT");
		ms.setSecondComponent(ls);

		// Initialisation du panneau d'interaction à vide
		final JPanel panel = uiManager.getUI(AcquisitionUIManager.DEFAULT);
		ms.setMainComponent(panel);

		//
		// Lors du changement de selection de la liste d'acquisition ihm
		// -Création d'un nouveau panneau d'interaction selon le type
		// d'acquisition -Mise a jour du titre de la fenetre avec les infos de
		// l'acquisition
		//
		acqList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {

				// Intermediate events from a drag or programmatic change are ignored.
				if (!e.getValueIsAdjusting()) {
					// An empty list shows the default UI, obtained through getUI(null).
					if (listModel.getSize() <= 0) {
						ms.setMainComponent(uiManager.getUI(null));
						return;
					}

					// Selecting row 0 fires a new selection event, which does the real update, so
					// this pass stops here.
					if (acqList.getSelectedIndex() < 0) {
						acqList.setSelectedIndex(0);
						return;
					}

					int selectedIndex = acqList.getSelectedIndex();
					Acquisition acq = (Acquisition) listModel.getElementAt(selectedIndex);

					// On récupère panneau d'interaction selon le type de
					// l'acquisition
					AcqUI ui = uiManager.getUI(acq.getType());

					// On récupère des infos du l'acquisition pour les afficher
					// dans le titre de la fenêtre
					String strBeginTimestamp = Config.timestampToString(acq.getBeginTimestamp());
					String strFrameTitle = "[" + acq.getName() + "] " + strBeginTimestamp;

					titleModel.setTitle(strFrameTitle);
					ui.setCurrentAcquisition(acq);
					ms.setMainComponent(ui);

					InformationPanel informationPanel = uiManager.getInformationPanel(acq.getType());
					informationPanel.setAcquisition(acq);
					ls.setSecondComponent(informationPanel);

					//
					// Si l'acquisition nouvellement activé est de type batch,
					// la fenêtre passera au premier plan.
					//
					if (acq.getType().equals("MV_ACQ_BATCH")) {
						int state = frame.getExtendedState();
						// The test ensures the XOR only clears ICONIFIED and never sets it, and
						// the other state bits such as maximized are kept.
						if ((state & JFrame.ICONIFIED) != 0) {
							frame.setExtendedState(state ^ JFrame.ICONIFIED);
						}
						frame.toFront();
					}
				}
			}

		});

		//
		// Affichage du splitpane dans le conteneur principal
		//
		frame.getContentPane().add(ms);

		//
		// Connexion à ActiveMQ. Les notifications sont transmises au
		// NotifListener.
		//

		ConsumerConnection connection = new ConsumerConnection();
		// Host and port are read outside the try so the failure dialog can show them.
		int port = Config.getInstance().getActiveMQPort();
		String host = Config.getInstance().getActiveMQHost();

		try {

			//
			// Listener activé par ActiveMQ si la connexion crashe.
			//
			ExceptionListener listener = new ExceptionListener() {

				@Override
				public void onException(JMSException exception) {
					// This only reports the crash; the window stays open and is not reconnected
					// here.
					JOptionPane.showMessageDialog(frame, "connection with ActiveMQ service crashed ",
																"Connection Error", JOptionPane.ERROR_MESSAGE);
				}

			};

			HashMap<String, Executor> dispatcher = createDispatcher();

			//
			// Création de la connexion à notre service ActiveMQ
			//
			connection.connect(host, port, new NotifListener(listModel, dispatcher), listener);

		} catch (ConnectionException e) {

			//
			// Connexion avec le service impossible !
			//
			JOptionPane.showMessageDialog(frame, "Unable to connect on ActiveMQ service with IP : " + host + ":" + port
								+ ".\n Start ActiveMQ service en retry to launch AcqViewer.", "Connection Error",
										JOptionPane.ERROR_MESSAGE);
			// The process exits before the frame is ever made visible.
			System.exit(1);

		}

		//
		// Affichage de la fenêtre ihm
		//
		frame.setLocationRelativeTo(null);
		// The window is shown only after the connection succeeded.
		frame.setVisible(true);
	}

	/**
	 * Executeur appelé lors de la notification "CLOSE"
	 */
	static HashMap<String, Executor> createDispatcher() {
		HashMap<String, Executor> dispatcher = new HashMap<String, Executor>();
		// A CLOSE notification ends the whole process with status 0.
		dispatcher.put("CLOSE", new Executor() {

					@Override
					public void execute(MessageData msg) {
						System.exit(0);
					}

		});
		return dispatcher;
	}

	/**
	 * Détermine si l'application a déjà été lancé.
	 *
	 * @return vrai si celle ci a déjà été lancé, faux dans le cas contraire
	 */
	public static boolean isAlreadyLaunched() {

		Config config = null;
		int port = -1;
		// This starts as true so that any failure, including a non-numeric property or a bind
		// error, counts as already launched.
		boolean bAlreadyLaunched = true;

		try {
			config = Config.getInstance();
			port = Integer.parseInt(config.getPropertie("instance_port"));
			// Binding fails if another process, normally a running AcqViewer, holds the port.
			m_serverSocket = new ServerSocket(port);
			bAlreadyLaunched = false;
		} catch (Exception e) {
			bAlreadyLaunched = true;
		}

		return bAlreadyLaunched;
	}

}
