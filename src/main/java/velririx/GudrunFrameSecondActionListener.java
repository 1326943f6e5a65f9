package velririx;

import java.awt.event.ActionEvent;

/**
 * Passes each action event unchanged to the frame's createDatared_GudrunJButton handler.
 */
class GudrunFrameSecondActionListener implements java.awt.event.ActionListener {

final GudrunFrame frame;

GudrunFrameSecondActionListener(GudrunFrame frame) {
this.frame = frame;
}

    @Override
public void actionPerformed(ActionEvent evt) {
frame.createDatared_GudrunJButtonActionPerformed(evt);
}

} // end class GudrunFrameSecondActionListener
