package kr.co.norsanex.banking;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.norsanex.PattenVo;

/**
 * Builds one row per detection in the scanner's static list. Each row shows the entry's name and
 * either its file path or the part of its package name after ':', picks an icon by virus section,
 * and opens that entry's detail dialog when tapped.
 */
class CheckListAdapter extends ArrayAdapter {
   final AutoScan_n scanner;
   Activity context;
   CheckListAdapter(AutoScan_n scan_n, Activity context) {
      // ArrayAdapter keeps a reference to this list. Row counts follow list_view only until the
      // field is given a new list.
      super(context, scan_n.checkup_raw, scan_n.list_view );
      scanner = scan_n;
      this.context = context;
   }
   
   public View getView(int position, View convertView, ViewGroup parent) {
      LayoutInflater inflater = context.getLayoutInflater();
      // A new row is inflated on every call and convertView is not reused.
      View item = inflater.inflate(scanner.checkup_raw, null);
      TextView name = (TextView) item.findViewById(scanner.toptext);
      TextView location = (TextView) item.findViewById(scanner.bottomtext);
      PattenVo ck = new PattenVo();
      if(scanner.list_view!=null){
         ck = (PattenVo)scanner.list_view.get(position);
         name.setText("이름 : "+ck.getName());
         if(ck.getLocationSection() == 1)
            location.setText("경로 : "+ck.getFilePath());
         else if (ck.getLocationSection() == 2){
            // For a location section of 2, "com.example:Example" splits into two parts and shows
            // "Example". With no ':' or with more than one, the text is empty.
            location.setText(ck.getPackageName().split(":").length == 2 ? ck.getPackageName().split(":")[1] : "");
         }
      }
    
      ImageView icon  = (ImageView) item.findViewById(R.id.icon);
      if(ck.getVirusSection()==1){
         icon.setImageResource(R.drawable.ic_directory_files);
      }
      else if(ck.getVirusSection()==2){
         icon.setImageResource(R.drawable.ic_cdrom_unmount_all);
      }

      // The view id holds the position, which ItemClickListener passes on as the index into
      // list_view.
      item.setId(position);
      View.OnClickListener click = new ItemClickListener(this);
      item.setOnClickListener(click); 
      return item;
   }
}
