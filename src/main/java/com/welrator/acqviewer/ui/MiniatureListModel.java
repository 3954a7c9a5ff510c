package com.welrator.acqviewer.ui;

import com.welrator.acqviewer.acquisition.Acquisition;
import com.welrator.acqviewer.acquisition.AcquisitionListener;
import com.welrator.acqviewer.acquisition.MultiImageAcquisition;

import java.util.Timer;
import java.util.TimerTask;

import javax.swing.AbstractListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Model pour MiniatureList. Cette classe agit comme wrapper entre un model
 * d'acquisition et l'interface utilisateur. Un modele d'acquisition n'étant pas
 * compatible nativement pour une IHM, un type d'acquisition composé d'une
 * multitude d'image est requis et doit instancié avant de créer un tel
 * instance.
 *
 */
public class MiniatureListModel extends AbstractListModel {

	public static final int DEFAULT_REFRESH_TIME = 1000;
	/**
	 * This is null until an acquisition is set, and getSize and getElementAt require it to be
	 * non-null.
	 */
	private MultiImageAcquisition m_acq;
	private ListSelectionModel m_selectionModel;

	//
	// Permet de synchroniser les données de la liste et le modele
	// d'acquisition
	//
	private ListDataListener listListener = new ListDataListener() {

		@Override public void contentsChanged(ListDataEvent e) {
			fireContentsChanged(MiniatureListModel.this, e.getIndex0(), e.getIndex1());
		}

		@Override public void intervalAdded(ListDataEvent e) {

			fireIntervalAdded(MiniatureListModel.this, e.getIndex0(), e.getIndex1());
			// After a single add, size - 2 is the former last row. The selection follows new
			// images only if that row was selected, e.g. row 4 of 5 selected, one added, then row
			// 5 is selected.
			if (m_selectionModel.getMinSelectionIndex() == (m_acq.getSize() - 2)) {
				m_selectionModel.setSelectionInterval(e.getIndex0(), e.getIndex1());
			}

		}

		@Override public void intervalRemoved(ListDataEvent e) {

			// If the selected row is removed and rows remain, the selection falls back to row 0
			// before the removal is forwarded.
			if (m_selectionModel.getMinSelectionIndex() == e.getIndex0() &&
								m_acq.getSize() > 0) {
				m_selectionModel.setSelectionInterval(0,0);
			}

			fireIntervalRemoved(MiniatureListModel.this, e.getIndex0(), e.getIndex1());
		}

	};

	//
	// Permet de synchroniser la liste et l'état de l'acquisition
	//
	private AcquisitionListener acqListener = new AcquisitionListener() {

		@Override public void acquisitionStarted() {

			bStopped = false;
			// Each start schedules a new repaint task every 1000 ms.
			timer.schedule(new refreshor(), 0, DEFAULT_REFRESH_TIME);

		}

		@Override public void acquisitionStopped() {
			bStopped = true;
		}

		@Override public void nameChanged(Acquisition acq) {
		}

		@Override public void propertyChanged(String propertyName) {
		}

	};

	//
	// Rafraichissement de la liste si abonné à l'état de l'acquition
	// transitoire
	//
	private class refreshor extends TimerTask {

		@Override public void run() {

			if (bStopped) {
				// cancel() only stops future runs, so this run still fires one last refresh.
				cancel();
			}

			// The list is refreshed on the Swing event thread, not on the timer's. This is
			// skipped when empty, since the range would be 0..-1.
			SwingUtilities.invokeLater(new Runnable() {
				@Override public void run() {
					if (MiniatureListModel.this.getSize() > 0) {
						fireContentsChanged(MiniatureListModel.this, 0,
							MiniatureListModel.this.getSize() - 1);
					}
				}
			});
		}

	}

	private Timer timer;
	private boolean bStopped;

	public MiniatureListModel(MultiImageAcquisition acq,
		ListSelectionModel selectionModel) {

		this(selectionModel);
		this.m_acq = acq;
		register();

	}

	public MiniatureListModel(ListSelectionModel selectionModel) {

		timer = new Timer();
		this.m_selectionModel = selectionModel;
		this.bStopped = false;
		this.m_acq = null;

	}

	/*
	 * Enregistrement aux données du modele d'acquisition.
	 */
	private void register() {

		m_acq.addListDataListener(listListener);
		m_acq.addAcquisitionListener(acqListener);

	}

	/*
	 * Desenregistrement aux données du modele d'acquisition.
	 */
	private void unregister() {

		if (m_acq != null) {
			m_acq.removeListDataListener(listListener);
			m_acq.removeAcquisitionListener(acqListener);
		}

	}

	/*
	 * Instancie une ImageAcquisition à afficher. Un null n'est pas autorisé
	 * pour ce champs.
	 */
	public void setAcquisition(MultiImageAcquisition acq) {

		if (acq == null) {
			throw new IllegalArgumentException("acquisition can't be null");
		}
		// The stopped flag makes pending refresh tasks cancel themselves; purge only drops tasks
		// that are already cancelled.
		bStopped = true;
		timer.purge();
		// This is done before the swap so the old acquisition's events no longer reach this model.
		unregister();

		int oldSize = 0;
		if (m_acq != null) {
			oldSize = m_acq.getSize();
		}

		m_acq = acq;
		// Old size 3 and new size 5 fire added 3..4, then changed 0..4. Old size 5 and new size 2
		// fire removed 2..4.
		int diff = acq.getSize() - oldSize;
		if (diff > 0) {
			fireIntervalAdded(this, oldSize, acq.getSize() - 1);
		}
		if (diff < 0) {
			fireIntervalRemoved(this, acq.getSize(), oldSize - 1);
		}
		if (acq.getSize() > 0) {
			fireContentsChanged(this, 0, acq.getSize() - 1);
		}
		register();
		// The refresh restarts only while the new acquisition is still running.
		if (!acq.isStopped()) {
			bStopped = false;
			timer.schedule(new refreshor(), 0, DEFAULT_REFRESH_TIME);
		}

	}

	@Override public Object getElementAt(int index) {
		return m_acq.getElementAt(index);
	}

	@Override public int getSize() {
		return m_acq.getSize();
	}

	public Acquisition getAcquisition(){
		return m_acq;
	}

}
