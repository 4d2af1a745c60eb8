/*
 * Fills a RecyclerView with the user's cars followed by one trailing row for adding a car. For
 * each car, binding shows either a logo background (when isO2CEligible holds) or a text label, and
 * picks the selected or not-selected icon by comparing the car's VIN with selectedCarVin. Each
 * holder's click listener reports either an add request or the tapped car through onItemClick.
 */
package com.peldeto.mym.vehicle.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.base.domain.entities.UserCarMYM
import com.base.utils.isO2CEligible
import com.peldeto.mym.vehicle.R

import java.util.Locale

class VehicleListViewAdapter(private val context: Context, val carList: List<UserCarMYM>,
                             private val selectedCarVin: String,
                             private val isDs: Boolean = false,
                             val onItemClick: (isAddCar: Boolean, carSelected: UserCarMYM?) -> Unit): RecyclerView.Adapter<VehicleListViewAdapter.ViewHolder>() {

   override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
      val view = LayoutInflater.from(parent.context).inflate(R.layout.menu_list_car_item_refacto, parent, false)
      return ViewHolder(view)
   }

   override fun onBindViewHolder(holder: ViewHolder, position: Int) {
      // The extra last row is the "add vehicle" entry
      if(position == carList.size) {
         val text = if(isDs) context.getString(R.string.mym_add_vehicle_button).toUpperCase(Locale.ROOT) else context.getString(R.string.mym_add_vehicle_button)
         holder.carNameView.text = text
         // Clears any logo background left on a recycled holder that last showed an eligible car.
         holder.carNameView.setBackgroundResource(0)
         holder.selectedView.setImageResource(R.drawable.mym_circle_plus)
      } else {
         val car = carList[position]

         if (isO2CEligible(car.toMMX()))
         {
            // The text is blanked so only the logo shows, and so a recycled holder's old name is
            // gone.
            holder.carNameView.text = ""
            holder.carNameView.setBackgroundResource(R.drawable.mym_myvehicle_myconnectedcar_logoo2c_trim)
         } else {
            // With shortModel "208" this shows the mym_model_name_car string, a space, then "208";
            // a null or empty shortModel falls back to the VIN.
            holder.carNameView.text = if(!car.shortModel.isNullOrEmpty()) context.getString(R.string.mym_model_name_car)+" "+car.shortModel else car.vin
            holder.carNameView.setBackgroundResource(0)
         }

         // Both car branches set the icon, so a recycled add-row holder never keeps the plus
         // image.
         if (car.vin == selectedCarVin) holder.selectedView.setImageResource(R.drawable.mym_vehicle_selected)
         else holder.selectedView.setImageResource(R.drawable.mym_vehicle_not_selected)
      }

   }

   override fun getItemCount(): Int {
      // With 3 cars this gives 4 rows: positions 0 to 2 are cars and 3 is the add row; an empty
      // list shows only the add row.
      return carList.size + 1
   }

   inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
      val carNameView: TextView = view.findViewById(R.id.textItem)
      val selectedView: ImageView = view.findViewById(R.id.imageItem)

      init {
         // The white background is set once, when the holder is created, not on each bind.
         if(isDs) view.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white))
         view.setOnClickListener {
            // adapterPosition can be RecyclerView.NO_POSITION (-1) while a change is pending,
            // so such a click is ignored rather than indexing carList at -1.
            when(adapterPosition){
               RecyclerView.NO_POSITION -> Unit
               // A position equal to carList.size is the trailing add row, so the callback gets
               // true and no car.
               carList.size -> onItemClick(true, null)
               else -> onItemClick(false, carList[adapterPosition])
            }
         }
      }
   }
}
