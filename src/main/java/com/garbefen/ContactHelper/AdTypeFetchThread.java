/*
 * Background thread that downloads a short reply for this app, carrying the package name, version
 * and user id, and saves it as the "adtype" preference.
 */
package com.garbefen.ContactHelper;

class AdTypeFetchThread extends Thread
{
  final BaseActivity activity;

  AdTypeFetchThread(BaseActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    String reply = BaseActivity.downloadText("http://tracker.example/tr.php?app=" + this.activity.getPackageName() + "&pt=android&ver=" + BaseActivity.appVersion + "&id=" + this.activity.userId);
    // Only a reply that is one character long after trimming is saved. The empty reply from a
    // failed download is ignored.
    if ((reply != null) && (reply.trim().length() == 1))
      this.activity.savePref("adtype", reply);
  }
}
