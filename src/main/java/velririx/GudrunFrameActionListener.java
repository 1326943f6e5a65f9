package velririx;

import java.awt.event.ActionEvent;

/**
 * Passes each action event unchanged to the frame's close-button handler.
 */
class GudrunFrameActionListener implements java.awt.event.ActionListener {

   final GudrunFrame frame;

GudrunFrameActionListener(GudrunFrame frame) {
this.frame = frame; }

    @Override
   public void actionPerformed(ActionEvent evt) {
      frame.closeButtonActionPerformed(evt);
   }

} // end class GudrunFrameActionListener
