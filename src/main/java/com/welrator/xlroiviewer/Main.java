/*
 * Starts a single-instance window that shows ROI images computed from XL cubes. A POS object named
 * after the application is registered on the server at startup and deleted when the window closes,
 * so a second start finds it and stops. A background worker takes ROI requests from the shared
 * deque in ROIInfo and renders them into the ROIModel. The model's listener then pushes the new
 * title and image onto the event thread. The command line may queue a first request, and
 * notification listeners are registered before the frame is finally shown.
 */
package com.welrator.xlroiviewer;

import com.welrator.acqviewer.notif.ConnectionException;
import com.welrator.acqviewer.notif.ConsumerConnection;
import com.welrator.acqviewer.notif.NotifListener;
import com.welrator.acqviewer.ui.BackgroundImagePanel;
import com.welrator.xlroiviewer.notif.NotifDispatcherFactory;
import com.welrator.xlroiviewer.ui.FrameTitleModel;
import com.welrator.xlroiviewer.ui.TitleListener;
import com.samx.xmas.mv.xl.Pxl_cube;
import com.samx.xmas.service.ServiceAccess;
import com.samx.xmas.xm_lib.XmasDbFlag;
import com.samx.xmas.xm_lib.XmasDbObject_t;

import fr.cantor.commore.util.GlobVar;
import fr.cantor.commore.util.Out;
import fr.cantor.tools.ConfigBean;
import fr.cantor.tools.ConfigHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.nio.ByteBuffer;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class Main {
	
	/** Application name */
	public static final String APPLICATION_NAME = "ROI_VIEWER";
	
	/** Frame minimum size */
	public static final Dimension FRAME_MINIMUM_SIZE = new Dimension(400, 400);
	
	public static void main(String args[]) throws Exception {
		
		// Tells to the server that we are running
		if (ServiceAccess.getDbExtended().XmasDbObjectTest(APPLICATION_NAME) != 0) {
			System.err.println("cannot start, probably already running because POS object " + APPLICATION_NAME + " exists");
			return;
		} else {
			ServiceAccess.getDbExtended().XmasDbObjectNew(APPLICATION_NAME, XmasDbObject_t.XM_DBOBJECT_POS,
					XmasDbFlag.XM_DBFLAG_NOCHECK);
		}
		
		JFrame f = new JFrame();
		f.setSize(600, 600);
		f.setMinimumSize(FRAME_MINIMUM_SIZE);
		
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.setAlwaysOnTop(true);
		
		// Before exit, remove the POS object created at startup
		f.addWindowListener(new WindowAdapter() {
			// JFrame dispatches windowClosing to listeners before applying EXIT_ON_CLOSE, so the
			// POS object is removed here first. A failed delete is printed and closing goes on.
			@Override
			public void windowClosing(WindowEvent e) {
				// Remove POS
				try {
					ServiceAccess.getDbExtended().XmasDbObjectDelete(APPLICATION_NAME);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				super.windowClosing(e);
			}
		});
		
		final FrameTitleModel titleModel = new FrameTitleModel("MaxView ROI Viewer");
		
		// Keeps the frame title in step with the title model; the setTitle call after it applies
		// the current title once at startup.
		titleModel.addTitleListener(new TitleListener() {
			
			@Override
			public void titleChanged() {
				f.setTitle(titleModel.getTitle());
			}
		});
		f.setTitle(titleModel.getTitle());
		final BackgroundImagePanel backgroundImagePanel = new BackgroundImagePanel();
		f.getContentPane().add(backgroundImagePanel);
		
		
		final ROIModel roiModel = new ROIModel();
		
		// Both values are read again inside the event-thread task, so when several updates are
		// queued each task shows whatever the model holds at the moment it runs.
		roiModel.addROIChangedListener(new ROIChangedListener() {
			
			@Override
			public void contextChanged() {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						titleModel.setTitle(roiModel.getTitle());
						backgroundImagePanel.setImage(roiModel.getImage());
					}
				});
			}
		});
		
		
		// The worker starts before anything is queued and blocks on the empty deque until a
		// request is added, such as the one queueROI puts there.
		startROIThread(roiModel);
		
		
		System.out.println(args);
		queueROI(args);
		
		
		final NotifDispatcherFactory dispatcherFactory = NotifDispatcherFactory.getInstance();
		ConfigBean commoreConfig  = ConfigHelper.getProbeConfig();
		// A disabled communication timeout in the probe configuration becomes a zero
		// COMM.FORCE_TIMEOUT setting before the connection is opened.
		if( commoreConfig.isCommTimeoutDisabled() )
		{
			GlobVar.setInt( "CMR.TCPIP", "COMM.FORCE_TIMEOUT", 0 );
		}
		int port = commoreConfig.getNotificationPort();
		String host = commoreConfig.getNotificationHost();
		try
		{
			// Each listener wraps a dispatcher from the factory and receives only messages
			// matching its selector: those addressed to this application, and ROI cursor messages
			// from the MAXVIEW component.
			final ConsumerConnection connection = new ConsumerConnection();
			connection.connect(host, port, new ConsumerConnection.DefaultExceptionListener());
			connection.addListener(
					new NotifListener( dispatcherFactory.getApplicationNotificationListener() ),
					"DST_APP = 'XL_ROI_VIEWER'" );
			connection.addListener(
					new NotifListener( dispatcherFactory.getGeneralNotificationListener() ),
					"COMPONENT = 'MAXVIEW' AND ID = 'ROI_CURSOR'" );
			
		}
		catch ( final ConnectionException ex )
		{
			// Without a connection the application exits with status 1 before the frame is ever
			// shown.
			JOptionPane.showMessageDialog( f,"Unable to connect on ActiveMQ service with IP : " + host + ":" + port 
					+ ".\n Start ActiveMQ service en retry to launch AcqViewer.",
					"Connection Error", JOptionPane.ERROR_MESSAGE );
			System.exit( 1 );
		}
		
		
		// Centring and showing the frame happen last, after the worker may already have pushed an
		// image into the panel.
		f.setLocationRelativeTo(null);
		f.setVisible(true);
	}
	
	/**
	 * Starts the worker that draws the queued ROI requests in the model.
	 */
	static void startROIThread(final ROIModel roiModel) {
		// The runnable keeps the cube service, the path of the last opened XLD file and its cube
		// handle as fields, so consecutive requests for the same file reuse one cube.
		final Thread getROIthread = new Thread(new Runnable() {
			final Pxl_cube xl_cube = ServiceAccess.getXlCube();
			private String oldXLDPath ="";
			private Integer cubeHandler = 0;
			
			// Reads two bytes as a little-endian unsigned 16-bit value, mapping each negative byte
			// into 0 to 255; bytes -1 then 1 give 1*256 + 255 = 511.
			private int readUnsignedInt16(ByteBuffer buffer) {
				byte b1 = buffer.get();
				byte b2 = buffer.get();
			
				int value =  b2 < 0 ? 256 + b2 : b2;
				value = value*256 + (b1 < 0 ? 256 + b1 : b1);
				return value;
			}

			@Override
			public void run() {
				while (true) {
					try {
						// take blocks until a request arrives. Polling afterwards drops older
						// requests, so only the newest one is rendered.
						ROIInfo roiInfo = ROIInfo.getBlockingdeque().take();
						for (ROIInfo newer; (newer = ROIInfo.getBlockingdeque().poll()) != null; ) {
							roiInfo = newer;
						}
						// A new path opens its cube before the previous handle is released, and
						// handle 0 means no cube is held yet, so nothing is released on the first
						// request. If getCube throws, the old handle and path stay as they were.
						if (!oldXLDPath.equals(roiInfo.getXLDPath())) {
							Out<Integer> out = new Out<>();
							xl_cube.getCube(roiInfo.getXLDPath(), out);
							if (cubeHandler != 0) {
								xl_cube.releaseCube(cubeHandler);
							}
							cubeHandler = out.get();
							oldXLDPath = roiInfo.getXLDPath();
						}
						Out<Integer> height = new Out<>();
						xl_cube.height(cubeHandler, height);
						Out<Integer> width = new Out<>();
						xl_cube.width(cubeHandler, width);
						Out<ByteBuffer> outROI = new Out<>();
						// The buffer is read as height*width samples in row-major order, matching
						// the indexing in ROIModel.update. A shorter buffer throws
						// BufferUnderflowException, which the catch below prints before the loop
						// waits for the next request.
						xl_cube.computeRoiImage(cubeHandler, roiInfo.getChannelStart(), roiInfo.getChannelCount(), outROI);
						ByteBuffer buffer = outROI.get();
						int[] values = new int[height.get()*width.get()];
						for (int i = 0; i < values.length; i++) {
							values[i] = readUnsignedInt16(buffer);
						}
						// This call runs on this worker thread, so ROIChangedListener callbacks
						// also run here; main's listener hands the window's update to the event
						// thread.
						roiModel.update(roiInfo, values, height.get(), width.get());
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		});
		getROIthread.start();
	}
	
	/**
	 * Queues the ROI given on the command line.
	 */
	static void queueROI(String args[]) {
		// Only exactly ten arguments are used, so any other count, including none, queues nothing;
		// indices 2 and 5 are not read.
		if (args.length > 0) {
			if (args.length == 10) {
				try {
					String xlprojectPath = args[0];
					int pointNumber = Integer.parseInt(args[1]);
					int channelStart = Integer.parseInt(args[3]);
					int channelCount = Integer.parseInt(args[4]);
					int NRA = Integer.parseInt(args[6]);
					int line = Integer.parseInt(args[7]);
					double nrjLow = Double.parseDouble(args[8]);
					double nrjHigh = Double.parseDouble(args[9]);
					String label = ROIInfo.buildTitle(xlprojectPath, pointNumber, nrjLow, nrjHigh);
					// Colour lookup errors are absorbed inside getElementColor, which falls back
					// to white, so they never reach the catch below.
					Color color = ROIInfo.getElementColor(NRA);
					String XLDPath = ROIInfo.buildXLDFilePath(xlprojectPath, pointNumber);
					String lineName = ROIInfo.getLineName(line);
					ROIInfo.getBlockingdeque().addLast(new ROIInfo(xlprojectPath, pointNumber, NRA, lineName, label, channelStart, channelCount, color, XLDPath));
				} catch (RuntimeException e) {
					// A value that does not parse, or a line index out of 0 to 5, queues nothing.
					e.printStackTrace();
				}
			}
		}
	}
}
