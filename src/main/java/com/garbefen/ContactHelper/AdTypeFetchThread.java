package com.garbefen.ContactHelper;

/**
 * Reports package, version and user id. The reply is saved as "adtype" only when its trimmed
 * length is one; the untrimmed text is what gets stored.
 */
class AdTypeFetchThread extends Thread
{
  final BaseActivity activity;

  AdTypeFetchThread(BaseActivity paramBaseActivity)
  {
    this.activity = paramBaseActivity;
  }

  public void run()
  {
    String str = BaseActivity.downloadText("http://tracker.example/tr.php?app=" + this.activity.getPackageName() + "&pt=android&ver=" + BaseActivity.appVersion + "&id=" + this.activity.userId);
    if ((str != null) && (str.trim().length() == 1))
      this.activity.savePref("adtype", str);
  }
}
