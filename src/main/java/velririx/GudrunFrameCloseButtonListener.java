/*
 * Forwards each action event it receives, unchanged, to closeButtonActionPerformed on the frame
 * passed in at construction, so that frame does the work.
 */
package velririx;

import java.awt.event.ActionEvent;

class GudrunFrameCloseButtonListener implements java.awt.event.ActionListener {

   final GudrunFrame frame;

GudrunFrameCloseButtonListener(GudrunFrame frame) {
this.frame = frame; }

    @Override
   public void actionPerformed(ActionEvent evt) {
      frame.closeButtonActionPerformed(evt);
   }

} // end class GudrunFrameCloseButtonListener
