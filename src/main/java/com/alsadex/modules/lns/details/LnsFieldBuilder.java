/*
 * Expands an entity's stored fields into the flat list a details screen shows. buildFields first
 * makes sure a categories field exists for the entity, creating and saving one that joins its
 * category ids when no saved field with such a value is found, then passes each field to addField.
 * addField drops hidden fields and fans multi-valued ones out into copies, one per referenced
 * sub-entity, dup value id or category, each copy carrying a single id as its string value.
 */
package com.alsadex.modules.lns.details;

import com.alsadex.Application;
import com.alsadex.dao.LnsFieldDao;
import com.alsadex.modules2.LnsModuleData;
import com.alsadex.models.ALnsEntityCategory;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.LnsField;
import com.alsadex.models.LnsFieldDescription;
import com.alsadex.models.LnsSort;
import com.alsadex.modules.lns.details.adapters.entities.LnsCategoryLinkAdapter;
import com.alsadex.utils.BooleanUtils;
import com.alsadex.utils.CollectionUtils;
import com.alsadex.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import timber.log.Timber;

public class LnsFieldBuilder
{
	private LnsModuleData dataService;

	public LnsFieldBuilder(LnsModuleData dataService)
	{
		this.dataService = dataService;
	}
	
	public void buildFields(String entityId, List<LnsField> fields, List<LnsField> outFields) {
		LnsEntity entity = dataService.loadEntity(entityId);
		// A profile uses its own structure; other entities use their module's structure to find
		// the field descriptions.
		String entityStructureId = entity.getIsmyprofile() ? entity.getStructure_id() : entity.getLnsModule().getIdStructure();
		List<LnsFieldDescription> fieldDescriptions = dataService.listFieldDescriptions(entityStructureId);
		for (LnsFieldDescription fieldDescription : fieldDescriptions){
			if (fieldDescription.getType().equals("categories")){
				// Category ids are joined with the character of code 29, the same separator the
				// split calls below use; the trailing separator is removed after the loop, so ids
				// 5 and 8 give "5", separator, "8".
				String categoriesDelimiter = Character.toString ((char) (29));
				StringBuilder sbCategorie = new StringBuilder();
				
				List<ALnsEntityCategory> aLnsEntityCategories = entity.getALnsEntityCategoryList();
				for(int i = 0; i < aLnsEntityCategories.size(); i++){
					ALnsEntityCategory aLnsEntityCategorie = aLnsEntityCategories.get(i);
					sbCategorie.append(aLnsEntityCategorie.getIdCategory()).append(categoriesDelimiter);
				}
				if (sbCategorie.length() > 0){
					sbCategorie.deleteCharAt(sbCategorie.length() - 1);
				}
				
				LnsField lnsField = new LnsField();
				lnsField.setIdEntity(entity.getId());
				lnsField.setLnsEntity(entity);
				lnsField.setDupCatValue(sbCategorie.toString());
				lnsField.setIdFieldDescription(fieldDescription.getId());
				lnsField.setLnsFieldDescription(fieldDescription);

				LnsField existingField = null;
				// Any saved field of this entity with a non-null category value counts as
				// existing, whatever its content; only when none exists is the new field added to
				// the caller's list and written to the database.
				List<LnsField> earlySavedLnsFields = Application.getInstance().getCurrentSession().getLnsFieldDao().queryBuilder()
						.where(LnsFieldDao.Properties.IdEntity.eq(entity.getId()),LnsFieldDao.Properties.DupCatValue.isNotNull())
						.list();
				if (!CollectionUtils.isEmpty(earlySavedLnsFields) && earlySavedLnsFields.size() >= 1){
					// take first
					existingField = earlySavedLnsFields.get(0);
				}

				if (existingField == null){
					fields.add(lnsField);
					Application.getInstance().getCurrentSession().getLnsFieldDao().insertOrReplace(lnsField);
				}
				
			}
		}
		
		// The caller's fields list, possibly extended above, is what gets expanded into outFields.
		for (LnsField field : fields) {
			addField(outFields, field);
		}
	}

	private void addField(List<LnsField> outList, LnsField field)
	{
		if (field == null) return;

		LnsFieldDescription lnsFieldDescription = field.getLnsFieldDescription();
		if (lnsFieldDescription == null) {
			Timber.e("Found lnsFieldDescription null for field %s", field.getId());
			return;
		}

		if ("hidden".equals(lnsFieldDescription.getType()))
			return;

		if (BooleanUtils.isTrue(lnsFieldDescription.getHidden()))
			return;

		// The dup value check comes before the categories check, so a categories field with a dup
		// value is split by its stored ids rather than by the entity's categories; subStructure
		// fields with an unlisted display type are dropped.
		final String fieldType = lnsFieldDescription.getType();
		if ("subStructure".equals(fieldType)) {
			final String fieldDisplayType = lnsFieldDescription.getDisplayType();
			if ("entitiesList".equals(fieldDisplayType)) {
				addSubStructureFields(outList, field);
			} else if ("entitiesDetailedList".equals(fieldDisplayType)) {
				addSubStructureFields(outList, field);
			}  else if ("module".equals(fieldDisplayType)) {
				outList.add(field);
			}

		} else if (field.getDupValue() != null) {
			addDupValueFields(outList, field);

		} else if (field.getLnsFieldDescription().getType().equals("categories")) {
			addCategoryFields(outList, field);

		} else {
			outList.add(field);
		}
	}

	// Adds one copy of the field per id stored in the dup value
	private void addDupValueFields(List<LnsField> outList, LnsField field)
	{
		// One id gives one copy with that id. With several ids, the default sort of the first id
		// orders the matching entities and each gets a copy; if none match, a single copy holds
		// the id count, so three unmatched ids give one copy with value "3". An empty split adds
		// nothing.
		final String categoriesDelimiter = String.valueOf((char) (29));
		final String[] ids = StringUtils.split(field.getDupValue(), categoriesDelimiter);
		if (CollectionUtils.isEmpty(ids)) {
			return;

		} else if (ids.length == 1) {
			final String dupValue = ids[0];
			addFieldCopy(outList, field, dupValue);

		} else {
			LnsSort subStructEntityOrder = dataService.loadDefaultSort(ids[0]);
			List<LnsEntity> entitiesMatching = dataService.listEntitiesMatching(ids, subStructEntityOrder);
			if (CollectionUtils.isEmpty(entitiesMatching)) {
				addFieldCopy(outList, field, String.valueOf(ids.length));
			} else {
				for (LnsEntity subStructEntity : entitiesMatching) {
					if (subStructEntity != null) {
						addFieldCopy(outList, field, subStructEntity.getId());
					}
				}
			}
		}
	}

	private void addCategoryFields(List<LnsField> outList, LnsField field)
	{
		List<ALnsEntityCategory> aLnsEntityCategories = field.getLnsEntity().getALnsEntityCategoryList();
		final boolean breadcrumbs = field.getLnsFieldDescription().getBreadcrumbs();
		// Sorts the entity's own category list in place, case-insensitively by breadcrumbs title
		// when the breadcrumbs flag is true and by category name otherwise, so the copies below
		// follow that order.
		Collections.sort(aLnsEntityCategories, new Comparator() {
			@Override
			public int compare(Object lhs, Object rhs) {
				return compareCategories((ALnsEntityCategory) lhs, (ALnsEntityCategory) rhs);
			}

			public int compareCategories(ALnsEntityCategory i1, ALnsEntityCategory i2) {
				if (BooleanUtils.nullToFalse(breadcrumbs)) {
					final String s1 = LnsCategoryLinkAdapter.getBreadcrumbsTitle(i1.getLnsCategory()).toLowerCase();
					final String s2 = LnsCategoryLinkAdapter.getBreadcrumbsTitle(i2.getLnsCategory()).toLowerCase();
					return s1.compareTo(s2);
				} else {
					final String s1 = i1.getLnsCategory().getName().toLowerCase();
					final String s2 = i2.getLnsCategory().getName().toLowerCase();
					return s1.compareTo(s2);
				}
			}
		});

		for (int i = 0; i < aLnsEntityCategories.size(); i++) {
			ALnsEntityCategory aALnsEntityCategorie = aLnsEntityCategories.get(i);
			addFieldCopy(outList, field, aALnsEntityCategorie.getIdCategory());
		}
	}

	private void addSubStructureFields(List<LnsField> outList, LnsField field)
	{
		final String categoriesDelimiter = String.valueOf((char) (29));
		// Ids that load no entity are skipped. Entities are ordered by start date, with name
		// breaking ties, only when every loaded one has a start date; a single missing date
		// switches the whole list to name order. No ids means no copies.
		final String[] ids = StringUtils.split(field.getStringArrayValue(), categoriesDelimiter);
		ArrayList<LnsEntity> entities = new ArrayList<LnsEntity>();
		boolean allHaveStartDates = true;

		if (!CollectionUtils.isEmpty(ids)) {
			for (String value : ids) {
				LnsEntity subStructEntity = dataService.loadEntity(value);
				if (subStructEntity != null) {
					if (subStructEntity.getStartDate() == null)
						allHaveStartDates = false;
					entities.add(dataService.loadEntity(value));
				}
			}

			// sorted by start date or name
			if (allHaveStartDates) {
				Collections.sort(entities, new Comparator() {

					@Override
					public int compare(Object lhs, Object rhs) {
						return compareByStartDate((LnsEntity) lhs, (LnsEntity) rhs);
					}

					public int compareByStartDate(LnsEntity e1, LnsEntity e2) {
						int c = e1.getStartDate().compareTo(e2.getStartDate());
						if (c == 0) {
							return e1.getName().toLowerCase().compareTo(e2.getName().toLowerCase());
						}
						return c;
					}
				});
			} else {
				Collections.sort(entities, new Comparator() {

					@Override
					public int compare(Object lhs, Object rhs) {
						return compareByName((LnsEntity) lhs, (LnsEntity) rhs);
					}

					public int compareByName(LnsEntity e1, LnsEntity e2) {
						return e1.getName().toLowerCase().compareTo(e2.getName().toLowerCase());
					}
				});
			}

			for (LnsEntity subStructEntity : entities) {
				addFieldCopy(outList, field, subStructEntity.getId());
			}
		}
	}

	private void addFieldCopy(List<LnsField> fields, LnsField field, String value)
	{
		// The copy is built from the parent field and then given the single value; the description
		// is set again so every copy shares the parent's description object.
		LnsField newField = new LnsField(field);
		// use the same lnsFieldDescription as the parent field
		newField.setStringValue(value);
		newField.setLnsFieldDescription(field.getLnsFieldDescription());
		fields.add(newField);
	}
}
