/*
 * Shows the names behind a tapped frequency row in the activity's selected-names text, as the
 * contacts label followed by the names separated by commas.
 */
package com.garbefen.ContactHelper;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Handle click event of contact list. e.g. display selected names
 */
class ContactItemClickListener
  implements AdapterView.OnItemClickListener
{
  ContactItemClickListener(MainContactCount mainActivity)
  {
    this.mainActivity = mainActivity;
  }

  public void onItemClick(AdapterView<?> parent, 
		  View view, 
		  int position, 
		  long id)
  {
    StringBuffer sb = new StringBuffer(mainActivity.getString(R.string.contacts));
    Object selectedItem = parent.getItemAtPosition(position);
    if (selectedItem != null)
    {
      FrequencyEntry fe = (FrequencyEntry)selectedItem;
      // With more than 30 names, only a toast appears and the previous text stays unchanged.
      if (fe.getNames().size() > 30)
      {
        Toast.makeText(this.mainActivity.getApplicationContext(), this.mainActivity.getText(R.string.contact_too_much), Toast.LENGTH_SHORT).show();
        return;
      }
      ArrayList names = fe.getNames();
      for (int i = 0; i < names.size(); i++)
      {
        sb.append((String)names.get(i));
        sb.append(",");
      }
      // Removes the trailing comma. Entries built by loadContacts hold at least one name, so the
      // removed character is a comma and not part of the label.
      if (sb.length() > 0)
        sb.delete(sb.length() - 1, sb.length());
    }
    // When the tapped item is null, the text becomes just the label.
    this.mainActivity.selectedNamesText.setText(sb.toString());
  }
  
  final MainContactCount mainActivity;
}
