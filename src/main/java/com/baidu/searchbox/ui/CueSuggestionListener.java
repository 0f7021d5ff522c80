/*
 * Reacts to cues from the cue system: for a cue of the tieba type it finds that entry's index in
 * the panel and posts a HintShowRunnable to the panel's list view. The runnable gets this
 * listener, that index, the first visible position and the cue's number. Other cue types are
 * ignored.
 */
package com.baidu.searchbox.ui;

import com.baidu.searchbox.cue.CueCallback;
import com.baidu.searchbox.net.parser.Cue;

class CueSuggestionListener implements CueCallback {
  final ServiceEntryAdapter panel;

  CueSuggestionListener(ServiceEntryAdapter service) {
    panel = service;
  }

  @Override
  public void onCueReceived(Cue cue) {
    switch (cue.getType()) {
      case tieba:
        int number = cue.getNumber();
        int hintIndex = panel.indexOfTitle("\u8d34\u5427");
        int firstVisible = panel.adapterView.getFirstVisiblePosition();
        panel.adapterView.post(new HintShowRunnable(this, hintIndex, firstVisible,
            number));
        break;
      default:
        // Unsupported go to default branch.
        break;
    }
  }
}
