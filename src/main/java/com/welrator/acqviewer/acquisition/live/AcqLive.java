/*
 * Turns a stream of acquisition messages into an indexed list of live images. doReceiveMessage
 * validates each message, then routes it by its ID property to one of the executors built in the
 * constructor. STARTED records frame count, pixel time, averaging and size. PIXELS decodes a chunk
 * of pixel bytes into the image for its ELEMENT key and creates that image the first time the key
 * appears. STOPPED ends the acquisition, and ELEMENT_LIST_UPDATED drops images whose keys have
 * left the list. The key-to-index map and the image list are kept in step, and interval-added and
 * interval-removed events are fired as images come and go.
 */
package com.welrator.acqviewer.acquisition.live;

import com.welrator.acqviewer.acquisition.Executor;
import com.welrator.acqviewer.acquisition.InvalidAcquisitionInstanceException;
import com.welrator.acqviewer.acquisition.MultiImageAcquisition;
import com.welrator.acqviewer.notif.MessageData;
import com.welrator.acqviewer.ui.Config;
import com.samx.xmas.service.ServiceAccess;

import fr.cantor.commore.CommoreExecutionException;
import fr.cantor.commore.CommoreInternalException;
import fr.cantor.commore.util.Out;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class AcqLive extends MultiImageAcquisition {
    public final static String TYPE = "ACQ_LIVE";
    public final static String VIDEO_IMAGE_NAME = "video";
    public static final String PROPERTY_ACQUISITION_DIMENSION = "ACQ_DIMENSION";
    public static final String PROPERTY_PIXEL_AVERAGE = "PIXEL_AVERAGE";
    public static final String PROPERTY_PIXEL_TIME = "PIXEL_TIME";
    public static final String PROPERTY_FRAME_COUNT = "FRAME_COUNT";

    /**
     * Maps each image key (the ELEMENT string, or video when it is empty) to its position in
     * images. Every entry must match that position, so a removal shifts the later indexes down.
     */
    private LinkedHashMap<String, Integer> hIndexImages = new LinkedHashMap<String, Integer>();
    private ArrayList<ImageContextLive> images = new ArrayList<ImageContextLive>();
    private HashMap<String, Executor> m_dispatcher = new HashMap<String, Executor>();
    /**
     * Starts true, but the constructor sets it to false, so a new acquisition accepts messages at
     * once. checkIsValidAcquisition rejects every message while this is true.
     */
    private boolean m_isStopped = true;
    /**
     * Stays -1 until a STARTED message supplies the real values.
     */
    private int m_pixelTime = -1;
    private int m_pixelAverage = -1;
    private int m_frameCount = -1;
    /**
     * A width of 0 means no size is known yet. Once a size is set, later PIXELS and STARTED
     * messages with another size are rejected.
     */
    private Dimension m_size = new Dimension(0, 0);

    public AcqLive(long timestampBegin) {
        super(timestampBegin);
        m_isStopped = false;
        constructExecutorDispatcher();
    }

    /**
     * Builds the table that doReceiveMessage looks up by message ID; an ID without an entry is
     * ignored there.
     */
    private void constructExecutorDispatcher() {
        m_dispatcher.put("STARTED", new Executor() {
            public void execute(MessageData data) {
                // Each STARTED property must be present and numeric. A missing key or a bad number
                // throws out of execute, and the fields parsed before it keep their new values.
                m_frameCount = Integer.parseInt(data.properties.get(AcqLive.PROPERTY_FRAME_COUNT).toString());
                firePropertyChanged(AcqLive.PROPERTY_FRAME_COUNT);

                m_pixelTime = Integer.parseInt(data.properties.get(AcqLive.PROPERTY_PIXEL_TIME).toString());
                firePropertyChanged(AcqLive.PROPERTY_PIXEL_TIME);

                // The pixel average arrives under the key PIXEL_AVG, not under the
                // PROPERTY_PIXEL_AVERAGE name that is used for the change event.
                m_pixelAverage = Integer.parseInt(data.properties.get("PIXEL_AVG").toString());
                firePropertyChanged(AcqLive.PROPERTY_PIXEL_AVERAGE);

                int width = Integer.parseInt(data.properties.get("ACQ_WIDTH"));
                int height = Integer.parseInt(data.properties.get("ACQ_HEIGHT"));
                m_size = new Dimension(width, height);
                firePropertyChanged(AcqLive.PROPERTY_ACQUISITION_DIMENSION);

                // The start is announced only on the change from stopped to running, and the end
                // timestamp is reset to 0.
                if(m_isStopped) {
                    m_isStopped = false;
                    setEndTimeStamp(0);
                    fireAcquisitionStarted();
                }

                // getName depends on the frame count: a count of 1 yields SNAP, and any other
                // count yields LIVE.
                if(m_frameCount > 0) {
                    fireNameChanged();
                }
            }
        });

        m_dispatcher.put("PIXELS", new Executor() {
            public void execute(MessageData data) {
                boolean isVideoImage = false;
                boolean isNewImage = false;

                // An empty ELEMENT marks the grey video stream. Other keys are colon-separated
                // fields, with the type first.
                String key = data.properties.get("ELEMENT").toString();
                if(key.equals("")) {
                    key = VIDEO_IMAGE_NAME;
                    isVideoImage = true;
                }
                int width = Integer.parseInt(data.properties.get("ACQ_WIDTH").toString());
                int height = Integer.parseInt(data.properties.get("ACQ_HEIGHT").toString());

                // Height 0 means STARTED has not set a size, so the first chunk supplies it.
                if(m_size.height == 0) {
                    m_size.height = height;
                    m_size.width = width;
                    firePropertyChanged(AcqLive.PROPERTY_ACQUISITION_DIMENSION);
                }

                // The first chunk for a key creates its context. For example, key WDS:2:14 gives a
                // title of [WDS] 2 plus the symbol for 14, and nra 14. The video image gets nra 0,
                // which ImageContextLive treats as a non-element image.
                if (!hIndexImages.containsKey(key)) {
                    isNewImage = true;
                    int nra;

                    String title;
                    if(!isVideoImage) {
                        String[] infoElement = key.split(":");
                        title = getImageTitle(infoElement);
                        nra = getNra(infoElement);
                    } else {
                        title = VIDEO_IMAGE_NAME;
                        nra = 0;
                    }

                    ImageContextLive context = new ImageContextLive(width, height, nra, title, isVideoImage);
                    images.add(context);

                    // The context was just appended as a new object, so indexOf returns
                    // images.size() - 1.
                    hIndexImages.put(key, images.indexOf(context));
                }

                ImageContextLive context = images.get(hIndexImages.get(key));
                // Every pixel takes two bytes, so a 2n-byte payload gives n values. Video pixels
                // use only the first byte of each pair. Element pixels read the pair low byte
                // first, e.g. bytes 16 and 2 give 16 + 2*256 = 528.
                int[] values = new int[data.data.length / 2];
                for (int i = 0; i < values.length; ++i) {
                    if(key.equals(VIDEO_IMAGE_NAME)) {
                        values[i] = byteToUnsignedInt(data.data[i * 2]);
                    } else {
                        values[i] = twoBytesToUnsignedInt(data.data, i * 2);
                    }
                }
                // OFFSET is the row-major index of the chunk's first pixel. setData drops a chunk
                // that does not fit.
                int offset = Integer.valueOf(data.properties.get("OFFSET").toString());
                context.setData(offset, values, true);

                if(m_isStopped){
                    m_isStopped = false;
                    setEndTimeStamp(0);
                    fireAcquisitionStarted();
                }

                // The added-interval event is fired after the first chunk is stored, so a listener
                // reading the new entry already sees that data.
                if(isNewImage) {
                    AcqLive.this.fireIntervalAdded(AcqLive.this, images.size() - 1, images.size() - 1);
                }
            }

            private int byteToUnsignedInt( byte c ) {
                // Maps a signed byte to 0..255, e.g. -1 becomes 255.
                return c < 0 ? 256 + c : c;
            }

            private int twoBytesToUnsignedInt(byte[] data, int offset) {
                return byteToUnsignedInt(data[offset]) + byteToUnsignedInt(data[offset + 1]) * 256;
            }
        });

        m_dispatcher.put("STOPPED", new Executor() {
            public void execute(MessageData data) {
               // Stops only once, so a repeated STOPPED neither fires a second event nor
               // overwrites the end timestamp.
               if(!m_isStopped) {
                   stop(data.timestamp);
               }
            }
        });

        m_dispatcher.put("ELEMENT_LIST_UPDATED", new Executor() {
            public void execute(MessageData data) {
                // LIST holds the current element keys joined by underscores. Any non-video image
                // whose key is not in it is removed.
                String sElementList = data.properties.get("LIST");
                ArrayList<String> elements = new ArrayList<String>();
                Collections.addAll(elements, sElementList.split("_"));

                // The loop works on a copy of the keys because hIndexImages is changed inside it.
                ArrayList<String> keys = new ArrayList<String>(hIndexImages.keySet());
                for(String key: keys) {
                    if(!key.equals(VIDEO_IMAGE_NAME) && !elements.contains(key)) {
                        int index = hIndexImages.get(key);
                        hIndexImages.remove(key);
                        images.remove(index);

                        // Removing position index shifts every later image down by one, so each
                        // stored index above it is decremented. For example, removing index 1 from
                        // keys at 0, 1 and 2 turns 2 into 1.
                        for(String key2: keys) {
                            if(hIndexImages.containsKey(key2)) {
                                int i = hIndexImages.get(key2);
                                if(i > index) {
                                    hIndexImages.put(key2, i - 1);
                                }
                            }
                        }

                        fireIntervalRemoved(AcqLive.this, index, index);
                    }
                }
            }
        });
    }

    /**
     * EDS gives [EDS] plus the element symbol, and WDS gives [WDS], then the second field, then
     * the symbol. Any other type returns a fixed text without calling the service. Any failure of
     * the symbol lookup shows an error and ends the process with status 1.
     */
    private String getImageTitle(String[] infoElement){
        String type = infoElement[0]; // EDS or WDS
        int nra = getNra(infoElement);
        if(type.equals("EDS")) {
            type = "[" + type + "]";
        } else if(type.equals("WDS")) {
            int nSpectro = Integer.parseInt(infoElement[1]);
            type = "[" + type + "] " + nSpectro;
        } else {
            return "Unknow title";
        }

        Out<String> name = new Out<String>();
        try {
            ServiceAccess.getPxmLib().cmrXmasElementSymbol(nra, name);
        } catch (CommoreInternalException e) {
            Config.CommoreErrorMessage(null);
            System.exit(1);
        } catch (CommoreExecutionException e) {
            Config.CommoreErrorMessage(null);
            System.exit(1);
        } catch (Exception e) {
            Config.CommoreErrorMessage(null);
            System.exit(1);
        }

        return type + " " + name.get();
    }

    /**
     * The element number is the second field for EDS, the third field for WDS, and 0 for any other
     * type.
     */
    private int getNra(String[] infoElement) {
        String type = infoElement[0]; // EDS or WDS
        int nra = 0;
        if(type.equals("EDS")) {
            nra = Integer.parseInt(infoElement[1]);
        } else if(type.equals("WDS")) {
            nra = Integer.parseInt(infoElement[2]);
        }

        return nra;
    }

    /**
     * Returns LIVE unless the frame count is exactly 1, including before STARTED, while the count
     * is still -1.
     */
    public String getName() {
        String type;
        if(isLive()) {
            type = "LIVE";
        } else {
            type = "SNAP";
        }
        return type;
    }

    public String getType() {
        return TYPE;
    }

    /**
     * An invalid message raises InvalidAcquisitionInstanceException. A valid one runs the executor
     * for its ID, and an unknown ID does nothing.
     */
    public void doReceiveMessage(MessageData data) throws InvalidAcquisitionInstanceException {
        if (!checkIsValidAcquisition(data)) {
            throw new InvalidAcquisitionInstanceException();
        }

        String id = data.properties.get("ID");
        if (m_dispatcher.containsKey(id)) {
            m_dispatcher.get(id).execute(data);
        }
    }

    /**
     * Marks the acquisition stopped before notifying, so listeners that call isStopped see true.
     */
    public void stop(long timestamp) {
        setEndTimeStamp(timestamp);
        m_isStopped = true;
        fireAcquisitionStopped();
    }

    public Object getElementAt(int index) {
        return images.get(index);
    }

    public int getSize() {
        return images.size();
    }

    public boolean isStopped() {
        return m_isStopped;
    }

    public boolean isLive() {
        return !(m_frameCount == 1);
    }

    /**
     * Returns null until a video chunk has arrived.
     */
    public BufferedImage getLastVideoImage() {
        if(!hIndexImages.containsKey(VIDEO_IMAGE_NAME)) return null;
        return images.get(hIndexImages.get(VIDEO_IMAGE_NAME)).getImage();
    }

    /**
     * The checks run in this order: a null message, the stopped state, COMPONENT must equal
     * MV_ACQ, and STARTED is refused once images exist. While no width is known, every message
     * passes. After that, PIXELS and STARTED must match the size, so a 512x512 acquisition rejects
     * ACQ_WIDTH 256. COMPONENT and ID must be present.
     */
    public boolean checkIsValidAcquisition(MessageData data) {
        if(data == null) return false;
        if(m_isStopped) return false;
        if(!data.properties.get("COMPONENT").equals("MV_ACQ")) return false;
        if(data.properties.get("ID").equals("STARTED") && !this.images.isEmpty()) return false;
        if(m_size.getWidth() == 0) return true;
        if(data.properties.get("ID").equals("PIXELS") || data.properties.get("ID").equals("STARTED")) {
            int width = Integer.parseInt(data.properties.get("ACQ_WIDTH").toString());
            int height = Integer.parseInt(data.properties.get("ACQ_HEIGHT").toString());
            if(width != m_size.getWidth() || height != m_size.getHeight()) {
                return false;
            }
        }

        return true;
    }

    public int getFrameCount() {
        return m_frameCount;
    }

    public int getPixelTime() {
        return m_pixelTime;
    }

    public int getPixelAverage() {
        return m_pixelAverage;
    }

    /**
     * Returns the stored Dimension itself; STARTED replaces it, and PIXELS may fill it in place.
     */
    public Dimension getAcquisitionSize() {
        return m_size;
    }
}
