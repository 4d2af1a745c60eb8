package com.peldeto.mym.activity.trips;

import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.car.protocol.strategy.exception.UnknownCarException;
import com.peldeto.mmx.car.protocol.strategy.service.CarProtocolStrategyService;
import com.peldeto.gtm.GTMService;
import com.peldeto.loginfo.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.dialog.AddCategoryDialogFragment;
import com.peldeto.mym.dialog.ModifyCategoryDialogFragment;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.UserUtils;
import com.peldeto.mmx.user.iuser.bo.TripCategory;
import com.peldeto.mmx.userprofile.implementation.util.UserProfileServiceInterface;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Screen for editing the user's trip categories: toggle, rename, delete or add up to
 * MAX_CATEGORIES, saved when leaving by back or the up button.
 */
public class TripCategoriesEditActivity
        extends BaseActivity
        {
	/**
	 * Caps the list; at this size the add label is dimmed and disabled, both on creation and after
	 * a rebuild.
	 */
	public static final int MAX_CATEGORIES = 5;
	public static final float ALPHA_OPAQUE = 1f;
	public static final float ALPHA_MORE_TRANSPARENT = 0.4f;
	public static final float ALPHA_TRANSPARENT = 0.6f;
	private static final String GTM_EVENT_CATEGORY = "Category";
	private static final String GTM_EVENT_ACTION_REDIRECTION = "Redirection";

	private UserProfileServiceInterface userService;
	private List<TripCategory> categories;

	/**
	 * Tableau de switchs
	 */
	private SwitchCompat[] iconSwitchs;
	
	/**
	 * Tableau de labels complets
	 */
	private TextView[] textLabels;

	/**
	 * Tableau de labels courts
	 */
	private TextView[] txtCategoryShortLabel;
	/**
	 * Map des Labels courts par id de catégorie
	 */
	private Map<Integer, TextView> mapTxtCatShortLabels;
	/**
	 * Parallel to categories by index, filled in initCategories in the order categories are
	 * listed.
	 */
	private ArrayList<String> originalLabels;
	/**
	 * Keyed by category id, not list index.
	 */
	private SparseBooleanArray modifiedCategoryBooleanArray;
	/**
	 * Keyed by list index; true when the category already had a label when the views were built.
	 */
	private SparseBooleanArray nonEmptyCategoryBooleanArray;

	private CarProtocolStrategyService	carProtocolService;
	private TextView				txtAddCat;
	/**
	 * Once true, save() writes every category and sets its filter by its enabled state, modified or
	 * not.
	 */
	private boolean hasNewCategory = false;
	private boolean hasDeletedCategory;
	/**
	 * ViewGroup où se trouve les vues listant les categories existante.
	 */
	private ViewGroup group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trips_manage_categories);
		setTitle(R.string.TripsCategory_Title);

		userService = UserProfileService.getInstance();
		carProtocolService = CarProtocolStrategyService.getInstance();

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		try {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		} catch(NullPointerException exception) {
			Logger.get().e(getClass(), "onCreate", "NullPointer exception on getSupportActionBar().setDisplayHomeAsUpEnabled(true)");
		}

		txtAddCat = (TextView) findViewById(R.id.txt_Add);
		// A second lookup of the same singleton held in userService; the returned list is then
		// edited in place by every handler here.
		categories = UserProfileService.getInstance()
				.listUserTripCategories(UserUtils.getTestAccountMail(this), true);

		group = (ViewGroup) findViewById(R.id.container);
		hasDeletedCategory = false;

		initCategories(categories);
		// Reached after initCategories already dimmed the add label at the cap; the else branch
		// arms the click listener only below the cap.
		if (categories.size() >= MAX_CATEGORIES) {
			txtAddCat.setAlpha(ALPHA_TRANSPARENT);
			txtAddCat.setEnabled(false);
		} else {
			addCategory();
			txtAddCat.setAlpha(ALPHA_OPAQUE);
			txtAddCat.setEnabled(true);
		}
		pushGTMOpenScreen("driving-data/categories");
	}

	/**
	 * Shows the add label and wires it to the add dialog; does not change its enabled state.
	 */
	public void addCategory() {
		txtAddCat.setVisibility(View.VISIBLE);
		txtAddCat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				  GTMService.getInstance(TripCategoriesEditActivity.this).pushClickEvent(GTM_EVENT_CATEGORY, GTM_EVENT_ACTION_REDIRECTION, txtAddCat.getText().toString());

				popUpAddCategory();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back never goes straight up the stack: save() always sets a result and finishes.
		save();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_trips_filter, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		
		if (android.R.id.home == item.getItemId()) {
			save();
		}
		else
		{
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}
	
	/**
	 * Initialise les categories existantes sur la vue
	 *
	 * @param categories les categories existantes
	 *
	 */
	private void initCategories(List<TripCategory> categories) {
		 if (categories.size() >= MAX_CATEGORIES) {
				txtAddCat.setAlpha(ALPHA_TRANSPARENT);
				txtAddCat.setEnabled(false);
			} 

		// Replaced on every call, so a rebuild after adding drops earlier toggle or rename marks;
		// save() then relies on hasNewCategory to write everything.
		modifiedCategoryBooleanArray = new SparseBooleanArray(MAX_CATEGORIES);
		nonEmptyCategoryBooleanArray = new SparseBooleanArray(MAX_CATEGORIES);
		originalLabels = new ArrayList<>(categories.size());
		txtCategoryShortLabel = new TextView[categories.size()];
		mapTxtCatShortLabels = new HashMap<>();
		textLabels = new TextView[categories.size()];
		iconSwitchs = new SwitchCompat[categories.size()];

		SwitchCompat iconSwitch;
		int i = 0;
		int j = 0;



		for (final TripCategory currentCategory : categories) {


			originalLabels.add(currentCategory.getLabel());
			ViewGroup line = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.item_trip_manage_category_v2, group, false);
			LinearLayout test = (LinearLayout) line.getChildAt(0);
			final TextView txtShortLabel = (TextView) test.getChildAt(0);
			iconSwitch= (SwitchCompat) test.getChildAt(2);
			iconSwitchs[i] = iconSwitch;
			iconSwitchs[i].setChecked(currentCategory.isEnabled());


			txtCategoryShortLabel[i] = txtShortLabel;
			mapTxtCatShortLabels.put(currentCategory.getId(), txtShortLabel);
			// Captured so the click listener passes this row's index in the views built here; the
			// popup looks the category up by the row's current position.
			final int finalI = i;

			iconSwitchs[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{

					// Marked by category id, which save() looks up for each category.
					modifiedCategoryBooleanArray.put(currentCategory.getId(), true);

					if (!isChecked)
					{
						currentCategory.setEnabled(false);

						txtShortLabel.setAlpha(ALPHA_MORE_TRANSPARENT);

					} else {
						currentCategory.setEnabled(true);
						txtShortLabel.setAlpha(ALPHA_OPAQUE);
					}
				}
			});

			String shortLabel = "";
			if (!TextUtils.isEmpty(currentCategory.getShortLabel()))
			{

				shortLabel = currentCategory.getShortLabel();
			}

			txtShortLabel.setText(shortLabel);

			final TextView textLabel = (TextView) test.getChildAt(1);
			textLabels[i] = textLabel;

			// Only five row ids exist, matching MAX_CATEGORIES; a sixth row would log an error and
			// keep the layout's id.
			switch (i)
			{
				case 0:
					textLabel.setId(R.id.edit_1);
					break;
				case 1:
					textLabel.setId(R.id.edit_2);
					break;
				case 2:
					textLabel.setId(R.id.edit_3);
					break;
				case 3:
					textLabel.setId(R.id.edit_4);
					break;
				case 4:
					textLabel.setId(R.id.edit_5);
					break;
				default: Logger.get().e(getClass(), "initCategories","Error index not defined!!");break;
			}

			textLabel.setText(TripsProvider.getCategoryLabel(this, currentCategory));

			// Always equal to i here, since both counters step together.
			final int currentPosition = j;

			// La première catégorie n'est ni modifiable ni supprimable
			if (currentPosition != 0)
			{
				textLabels[i].setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						modifyOrDeleteCategory(textLabel, finalI);
					}
				});
			}

			if (!TextUtils.isEmpty(currentCategory.getLabel())) {
				nonEmptyCategoryBooleanArray.put(i, true);
				// Categories whose short label is the "none" default string get the grey circle
				// and stay opaque whatever their enabled state.
				if (currentCategory.getShortLabel().equals(getString(R.string.TripsFilter_DefaultCategoryNoneShortLabel)))
				{
					txtShortLabel.setBackgroundResource(R.drawable.bg_tripscategories_circles_disabled);
					textLabel.setTextColor(getResources().getColor(R.color.OtherCategory));
					txtShortLabel.setAlpha(ALPHA_OPAQUE);
				} else {
					textLabel.setTextColor(getResources().getColor(R.color.EmptyCategory));
					txtShortLabel.setBackgroundResource(R.drawable.bg_tripscategories_circles);
					if(currentCategory.isEnabled()) {
						txtShortLabel.setAlpha(ALPHA_OPAQUE);
					} else
					{
						txtShortLabel.setAlpha(ALPHA_MORE_TRANSPARENT);
					}

				}
			} else {

				if (currentCategory.getShortLabel().equals(getString(R.string.TripsFilter_DefaultCategoryNoneShortLabel)))
				{
					txtShortLabel.setBackgroundResource(R.drawable.bg_tripscategories_circles_disabled);
					textLabel.setTextColor(getResources().getColor(R.color.OtherCategory));
					txtShortLabel.setAlpha(ALPHA_OPAQUE);
				} else
				{
					txtShortLabel.setAlpha(ALPHA_MORE_TRANSPARENT);
				}

			}

			// Ajout des vues dans l'ordre des catégories
			group.addView(line, j);
			// Row is inserted at j, so the view order matches the list order and
			// removeView(getChildAt(i)) later hits the right row.
			j++;
			i++;
		}
	}

	
	/**
	 *  Met-à-jour les labels courts de la categorie selon le label complet entré par l'utilisateur.
	 *  Gère les labels de catégories qui auraient la même première lettre.
	 */
	private void updateCategoryShortLabels()
	{
		Map<String, List<Integer>> mapFirstLetter = new HashMap<>(categories.size());
		
		// Starts at 1 because the first category is fixed and keeps its own short label.
		for (int i = 1; i < categories.size(); i++)
		{
			TripCategory cat = categories.get(i);
			if(!TextUtils.isEmpty(cat.getLabel()))
			{
				// On récupère la 1ere lettre du label de la categorie
				String firstLetter = cat.getLabel().substring(0, 1).toUpperCase();
				List<Integer> categoriesSameFirstLetter = mapFirstLetter.get(firstLetter);
	
				if (categoriesSameFirstLetter != null)
					// On récupère les categories qui ont la même première lettre que le label courant
					categoriesSameFirstLetter.add(cat.getId());
				else
				{
					// Première categorie commençant par cette lettre
					List<Integer> list = new ArrayList<>();
					list.add(cat.getId());
					mapFirstLetter.put(firstLetter, list);
				}
			}
		}
		
		for (Map.Entry<String, List<Integer>> entry : mapFirstLetter.entrySet())
		{
			if(entry.getValue().size() > 1)
			{
				for (int catId : entry.getValue())
				{
					TripCategory cat = getCategoryById(catId);

					// Safety check
					if(cat != null && cat.getLabel().length() > 1)
					{
						// On prend la 1ere lettre + la 2eme lettre en minuscule
						cat.setShortLabel(entry.getKey() + cat.getLabel().substring(1, 2).toLowerCase());
						// The map is rebuilt by initCategories; a category added without a rebuild
						// would throw here.
						mapTxtCatShortLabels.get(catId).setText(cat.getShortLabel());
						modifiedCategoryBooleanArray.put(catId, true);
					}
				}
			}
			else
			{
				// 1 seule categories commence par cette lettre
				TripCategory cat = getCategoryById(entry.getValue().get(0));

				// Safety check
				if(cat != null)
				{
					// Case-insensitive, so a stored "h" becoming "H" is not counted as a change,
					// though the new value is still written.
					if(!entry.getKey().equalsIgnoreCase(cat.getShortLabel()))
						// On ne marque la categories comme modifiée que si on change son shortLabel
						modifiedCategoryBooleanArray.put(cat.getId(), true);

					cat.setShortLabel(entry.getKey());
					mapTxtCatShortLabels.get(cat.getId()).setText(cat.getShortLabel());
				}
			}
		}
	}
	
	/**
	 * Retourne la categorie correspondant à l'id
	 * @param id de la categorie
	 * @return TripCategory categorie correspondant à l'id
	 */
	private TripCategory getCategoryById(int id)
	{
		TripCategory category = null;

		for (TripCategory cat : categories)
		{
			if(cat.getId() == id)
			{
				category = cat;
				break;
			}
		}

		return category;
	}
        
        /**
         * Essayera de sauvé les modifications apporter aux categories si il y en a.
         * Si il n'y a aucune modification elle passera en mode {@link android.app.Activity#RESULT_CANCELED}
         */
		private void save()
		{
			boolean hasModifications = false;
			
			for (int i = 0; i < categories.size(); i++)
			{
				// Looked up by the category's id, as the array is filled.
				if(modifiedCategoryBooleanArray.get(categories.get(i).getId(), false))
				{
					
					// Categorie modifiee on update et on met a jour son filtre
					UserProfileService.getInstance().updateUserTripCategory(categories.get(i));
					hasModifications = true;
					
					// A category that had no label at build time and now has text gets a filter;
					// the enabled check below may add it again.
					if(!TextUtils.isEmpty(textLabels[i].getText()) && !nonEmptyCategoryBooleanArray.get(i, false))
					{
						// Categorie pas vide et pour laquelle aucun filtre n'est cree
						TripsProvider.getInstance().addFilterCategory(categories.get(i));
					}

					if(categories.get(i).isEnabled()){
						// Categorie active : on ajoute son filtre
						TripsProvider.getInstance().addFilterCategory(categories.get(i));
					}
					else
					{

						TripsProvider.getInstance().removeCategoryFilter(categories.get(i));

					}
				}
				else if(hasNewCategory)
				{
					UserProfileService.getInstance().updateUserTripCategory(categories.get(i));
					if(categories.get(i).isEnabled())
						TripsProvider.getInstance().addFilterCategory(categories.get(i));
					else
						TripsProvider.getInstance().removeCategoryFilter(categories.get(i));
				}
			}		

			// RESULT_CANCELED only when nothing was toggled, renamed, deleted or added in this
			// session.
			if(!hasModifications && !hasDeletedCategory && !hasNewCategory)
			{
				// Aucun modification sur les categories
				setResult(RESULT_CANCELED);
				finish();
			}
			else
			{
				setResult(RESULT_OK);
				finish();
			}
		}
	
	/**
	 * Check si les noms ne sont pas dupliquées.
	 * @param inputValue la nouvelle valeur entré par l'utilisateur
	 * @return true, si il y a des nom de catégories dupliquées
	 */
	private boolean checkDuplicatesCategoryNames(String inputValue)
	{
		Set<String> catLabels = new HashSet<String>(categories.size());
        for (TripCategory cat : categories)
        {
        	// On verifie que les labels ne sont pas les memes que ceux entres

			if(!TextUtils.isEmpty(cat.getLabel()) && !catLabels.add(cat.getLabel()) && cat.getId()!=categories.size()-1)
        	{
				showError(getString(R.string.Common_Error), getString(R.string.TripsCategory_SameName_Message));
                return true;
        	}

			// Case-sensitive: "work" and "Work" are not duplicates here.
			if(inputValue.equals(cat.getLabel()) ){
      			showError(getString(R.string.Common_Error), getString(R.string.TripsCategory_SameName_Message));

				return true;
        	}
        }

		return false;
	}


	/**
	 * Supprime la catégorie du profil de l'utilisateur et réinitialise son label.
	 * La catégorie ne pourra donc plus être utilisé dans les filtres.
	 *
	 * @param category La catégorie à effacer
	 * @param i L'index de la catégorie
	 */
	private void deleteCategory(TripCategory category, int i) {
		// Removed from the list before the view, and short labels are recomputed after both, so
		// indexes and rows stay aligned.
		categories.remove(i);

		// Update de la catégorie
		category.setLabel(null);
		category.setShortLabel(null);
		userService.updateUserTripCategory(category);

		// Update de toutes les trips liés à la catégorie
		String vin = getSelectedCar().getVin();
		try {
			List<TripBO> tripsForCategory = getTripsForCategory(category.getId());
			for (TripBO tripBO : tripsForCategory) {
				// -1 detaches each of its trips from any category.
				tripBO.setCategoryId(-1);
			}

			CarProtocolStrategyService.getInstance().updateTrips(vin, tripsForCategory);

		} catch (UnknownCarException e) {
			Logger.get().w(getClass(), "getTripsForCategory", "Unknown Protocol for car", e);
		}

		TripsProvider.getInstance().removeCategoryFilter(category);
		hasDeletedCategory = true;

		// Suppression des vues
		group.removeView(group.getChildAt(i));

		// Mise à jour des labels courts
		updateCategoryShortLabels();
	}
	
	/**
	 * Retourne les trajets de la categorie passee en parametre
	 * @param eventCategory l'id de la categorie
	 * @return la liste des trips avec la categorie
	 */
	private List<TripBO> getTripsForCategory(int eventCategory)
	{
		List<TripBO> list;
		try
		{
			list = carProtocolService.listTripsByDatesAndCategories(getSelectedCar().getVin(), null, null, Collections.singletonList(eventCategory));
		}
		catch (UnknownCarException unknownCarException)
		{

			Logger.get().w(getClass(), "getTripsForCategory", "Unknown Protocol for car", unknownCarException);
			list = Collections.emptyList();
		}

		return list;
	}

	/**
	 * Affiche la petit popup pour effectuer une action sur une catégorie
	 *
	 * @param textLabel L'élement de la vue
	 * @param currentPosition La postition de la vue
	 */
	public void modifyOrDeleteCategory(TextView textLabel, final int currentPosition)
	{
		final ListPopupWindow listPopupWindow = new ListPopupWindow(this);

		final ArrayList<String> values = new ArrayList<>();
		values.add(getBaseContext().getString(R.string.Common_Modify));
		values.add(getBaseContext().getString(R.string.Common_Delete));

		CategoryTextAdapter adapter = new CategoryTextAdapter(this, values);

		listPopupWindow.setAdapter(adapter);
		listPopupWindow.setAnchorView(textLabel);
		// Leaves 150 dp of screen width uncovered beside the popup.
		listPopupWindow.setWidth(UIUtils.getScreenWidth(this) - UIUtils.dpToPx(getBaseContext(), 150));
		listPopupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		listPopupWindow.setModal(true);

		if(isDS())
		{
			listPopupWindow.setBackgroundDrawable(ContextCompat.getDrawable(getBaseContext(), android.R.drawable.dialog_holo_light_frame));
		}

		final int rowPosition = group.indexOfChild((View) textLabel.getParent().getParent());

		listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if(position == 0) // Modifier
				{
					GTMService.getInstance(getApplicationContext()).pushClickEvent("Driving-data::Category", "Select::Update", getString(R.string.Common_Modify));

					final TripCategory currentCat;

					// The row's current index, as for a deletion; past the end it falls back to the
					// last category.
					if (rowPosition < categories.size())
						currentCat = categories.get(rowPosition);
					else
						currentCat = categories.get(rowPosition - 1);

					int fixedPosition = 0;

					// Always true while the list is non-empty, so fixedPosition equals
					// currentPosition.
					if (fixedPosition < categories.size())
						fixedPosition = currentPosition;
					else
						fixedPosition = currentPosition - 1;

					final int finalFixedPosition = fixedPosition;

					ModifyCategoryDialogFragment dialogFragment = ModifyCategoryDialogFragment.newInstance(currentCat.getLabel());
					dialogFragment.setListener(new ModifyCategoryDialogFragment.CategoryModifyDialogFragmentListener()
					{
						@Override
						public void onValidate(String inputValue)
						{
							boolean isDuplicated = checkDuplicatesCategoryNames(inputValue);

							if (!isDuplicated)
							{
								TripCategory category = currentCat;

								category.setLabel(inputValue);
								// Needs a non-empty input; substring(0, 1) throws on an empty
								// string.
								category.setShortLabel(inputValue.substring(0, 1).toUpperCase()); // (temporairement on positionne la shortLabel à la 1ere lettre du label tant que le label court n'est pas correctement géré on met la 1ere lettre)
								category.setLabel(inputValue);
								category.setShortLabel(inputValue.substring(0, 1).toUpperCase()); // (temporairement on positionne la shortLabel à la 1ere lettre du label tant que le label court n'est pas correctement géré on met la 1ere lettre)

								// On met a jour la categorie
								userService.updateUserTripCategory(category);

								// Indique que la catégorie a été modifié
								modifiedCategoryBooleanArray.put(category.getId(), true);

								textLabels[finalFixedPosition].setText(inputValue);
								updateCategoryShortLabels();
								GTMService.getInstance(TripCategoriesEditActivity.this).pushClickEvent(GTM_EVENT_CATEGORY, GTM_EVENT_ACTION_REDIRECTION, "icon::ModifyCategory");
								listPopupWindow.dismiss();
							}
						}
					});

					dialogFragment.show(getSupportFragmentManager(), "Modify Category");
				}
				else if(position == 1) // Supprimer
				{
					GTMService.getInstance(getApplicationContext()).pushClickEvent("Driving-data::Category", "Select::Delete", getString(R.string.Common_Delete));
					if (rowPosition < categories.size())
						deleteCategory(categories.get(rowPosition), rowPosition);
					else
						deleteCategory(categories.get(rowPosition - 1), rowPosition - 1);

					listPopupWindow.dismiss();
					// Re-enables adding once a deletion brings the count under the cap.
					if (categories.size() < MAX_CATEGORIES )
					{
						addCategory();
						txtAddCat.setAlpha(ALPHA_OPAQUE);
						txtAddCat.setEnabled(true);
					}
				}
			}
		});

		listPopupWindow.show();
	}
	private void cancel()
	{
		if(hasDeletedCategory)
		{
			setResult(RESULT_OK);
			finish();
		}
		else
		{
			setResult(RESULT_CANCELED);
			finish();
		}
	}
	
	/**
	 * Affiche le pop-up d'ajout, verifie l'unicite de la valeur saisie par l'utilisateur
	 * puis ajoute la nouvelle categorie et reconstruit les vues des categories.
	 */
	public void popUpAddCategory()
	{
		AddCategoryDialogFragment dialogFragment = AddCategoryDialogFragment.newInstance("");

		dialogFragment.setListener(new AddCategoryDialogFragment.AddCategoryDialogFragmentListener()
		{
			@Override
			public void onValidate(String inputValue)
			{
				GTMService.getInstance(TripCategoriesEditActivity.this).pushClickEvent("Driving-data::Category", "Validate::category", getString(R.string.Common_Confirm));
				boolean isDuplicated = checkDuplicatesCategoryNames(inputValue);

				if(!isDuplicated)
				{
					TripCategory newCategory = new TripCategory();

					newCategory.setEnabled(true);
					newCategory.setLabel(inputValue);
					newCategory.setShortLabel(inputValue.substring(0, 1).toUpperCase()); // (temporairement on positionne la shortLabel à la 1ere lettre du label tant que le label court n'est pas correctement géré on met la 1ere lettre)
					newCategory.setUserEmail(getUserEmail());

					// Id = dernier id + 1
					int lastPos = categories.size() - 1;
					// New id is the last category's id plus one; assumes the list is non-empty and
					// ordered by id.
					int position = categories.get(lastPos).getId();

					categories.add(newCategory);
					hasNewCategory = true;
					newCategory.setId(position + 1);
					userService.updateUserTripCategory(newCategory);
					// Full rebuild so the per-index arrays and map include the new row before
					// short labels are recomputed.
					group.removeAllViews();
					initCategories(categories);
					updateCategoryShortLabels();
				}
			}
		});

		dialogFragment.show(getSupportFragmentManager(), "Add Category");
	}
}
