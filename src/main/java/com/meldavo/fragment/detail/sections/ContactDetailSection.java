/*
 * Lists a contact's address, phones, emails and web sites under a header row. initFrom takes the
 * ContactDetail from the instance objects under its simple class name. The first getCount call
 * after that flattens it into contactDetailElements. getItem and getView then read that list, with
 * position 0 kept for the header. Each entry's icon is chosen from its runtime type, and since the
 * address and web sites are both Strings, their order in the list is what tells them apart.
 */
package com.meldavo.fragment.detail.sections;

import android.content.ContentValues;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldavo.R;
import com.meldavo.database.ContactDetail;
import com.meldavo.database.Email;
import com.meldavo.database.Phone;
import com.meldavo.fragment.adapter.MEGBaseAdapter;
import com.meldavo.fragment.adapter.MEGBaseAdapterAbstract;
import com.meldavo.utils.Utils;

import java.util.Hashtable;
import java.util.Vector;

public class ContactDetailSection extends MEGBaseAdapterAbstract{

    /**
     * Filled by getCount while it is empty; initFrom does not clear it, so the entries stay the
     * ones built from the contact present at the first fill.
     */
    private Vector<Object> contactDetailElements;
    private ContactDetail contactDetails;
    
    public ContactDetailSection(){
        super();
        contactDetailElements = new Vector<Object>();
    }
    
    @Override
    public int getCount() {
        // Building only while the list is empty keeps repeated getCount calls cheap and the
        // positions stable between calls.
        if(contactDetails != null && contactDetailElements.size() == 0){
            String address = Utils.getContactAddress(contactDetails);
            if(!TextUtils.isEmpty(address)){
                // The address is added first, which is why the String at position 1 gets the
                // location icon.
                contactDetailElements.add(address);
            }
            if(contactDetails.getPhones() != null){
                contactDetailElements.addAll(contactDetails.getPhones());
            }
            if(contactDetails.getEmail() != null){
                contactDetailElements.addAll(contactDetails.getEmail());
            }
            if(contactDetails.getWebSites() != null){
                contactDetailElements.addAll(contactDetails.getWebSites());
            }
        }
        // Adds one row for the header; with no entries the whole section, header included, is
        // hidden. E.g. an address, two phones and one email give 4 entries and a count of 5.
        return contactDetailElements.size() > 0? contactDetailElements.size() + 1: 0;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 returns the ContactDetail itself for the header; position n returns entry
        // n-1.
        return position >0? contactDetailElements.get(position-1): contactDetails;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // The header is inflated anew on each call rather than taken from convertView.
        if(position == 0){
            view = View.inflate(parent.getContext(), R.layout.detail_section_contact_top_bar, null);
        }else{
            //reuse the converted view only if it is a contact list item
            if(view == null || view.findViewById(R.id.icon) == null){
                view = View.inflate(parent.getContext(), R.layout.detail_section_contact_list_item, null);
            }
            int iconImage = 0;
            String text = null;
            
            Object obj = getItem(position);
            if(obj instanceof Email){
                iconImage = R.drawable.detail_view_contact_info_email_selector;
                text = ((Email)obj).getAddress();
            }else if(obj instanceof String){
                // A String at position 1 is the address when the contact has one. Other Strings
                // are drawn as links.
                if(position == 1 && !TextUtils.isEmpty(Utils.getContactAddress(contactDetails))){
                    iconImage = R.drawable.detail_view_contact_info_location_selector;
                }else{
                    iconImage = R.drawable.detail_view_contact_info_link_selector;
                }
                text = (String)obj; 
            }else if(obj instanceof Phone){
                Phone phn = (Phone) obj;
                // Phone types containing "fax" in any letter case, such as "Work Fax", get the fax
                // icon; all others get the telephone icon.
                if(phn.getType().toLowerCase().contains("fax")){
                    iconImage = R.drawable.detail_view_contact_info_fax_selector;
                }else{
                    iconImage = R.drawable.detail_view_contact_info_telephone_selector;
                }
                text = phn.getNumber();
            }
            ((ImageView)view.findViewById(R.id.icon)).setImageResource(iconImage);
            ((TextView)view.findViewById(R.id.title)).setText(text);
        }
        return view;
    }
    
    @Override
    public void initFrom(ContentValues cursorValues, Hashtable<String, Object> instanceObjects) {
        super.initFrom(cursorValues, instanceObjects);
        if(instanceObjects != null){
            String contactDetailKey = ContactDetail.class.getSimpleName();
            contactDetails = (ContactDetail)instanceObjects.get(contactDetailKey);
        }
    }
    
    @Override
    public MEGBaseAdapter getAdapterWithItemIndex(int index) {
        return this;
    }

    @Override
    public int decodeAdapterIndex(int index) {
        return index;
    }
}
