/*
 * Base type for point marker delegates, looked up under "PointUI".
 */
package com.welrator.acqviewer.ui.mp;

import javax.swing.plaf.ComponentUI;

public abstract class PointUI extends ComponentUI {
}
