/*
 * Queued pop step: finishes the resumed activity with no result data.
 */
package com.prilevex.activity;

import com.prilevex.AppContext;

class PopActivityAction extends OnResumeAction {
  @Override
  public void execute() {
    AppContext.getActivityContext().popActivity((Object[]) null);
  }
}
