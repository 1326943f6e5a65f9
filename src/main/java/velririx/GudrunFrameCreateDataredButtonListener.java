/*
 * Forwards each action event it receives, unchanged, to createDatared_GudrunJButtonActionPerformed
 * on the frame given at construction, which holds the handling logic.
 */
package velririx;

import java.awt.event.ActionEvent;

class GudrunFrameCreateDataredButtonListener implements java.awt.event.ActionListener {

final GudrunFrame frame;

GudrunFrameCreateDataredButtonListener(GudrunFrame frame) {
this.frame = frame;
}

    @Override
public void actionPerformed(ActionEvent evt) {
frame.createDatared_GudrunJButtonActionPerformed(evt);
}

} // end class GudrunFrameCreateDataredButtonListener
