/*
 * Builds a parameterised SQLite query that lists the entities of one module, returned as the SQL
 * text plus an array of bind values. Builder setters only record options. build() or
 * buildWithoutSelect() then runs buildQuery, which appends the joins, the WHERE conditions, GROUP
 * BY and ORDER BY, and adds each value to valuesList in the same order as its '?' in the text.
 * buildOrderBy is shared, and clauseKeyword turns the first condition into WHERE and each later
 * one into AND through the hasWhereClause flag carried along the method.
 */
package com.alsadex.modules.lns.list;

import android.text.TextUtils;

import com.alsadex.dao.ALnsEntityCategoryDao;
import com.alsadex.dao.LnsCategoryDao;
import com.alsadex.dao.LnsEntityDao;
import com.alsadex.dao.LnsFieldDao;
import com.alsadex.dao.LnsFieldDescriptionDao;
import com.alsadex.dao.MvLnsDao;
import com.alsadex.models.LnsSort;
import com.alsadex.utils.BooleanUtils;
import com.alsadex.utils.CollectionUtils;
import com.alsadex.utils.SqlClauses;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * An immutable pair of SQL text and bind values; mValues[i] binds to the (i+1)-th '?' in
 * mSQLRequest.
 */
public class LnsListRequest {

    private String[] mValues;
    private String mSQLRequest;

    public LnsListRequest(String sqlRequest, String[] values) {
        mValues = values;
        mSQLRequest = sqlRequest;
    }

    public String[] getValues() {
        return mValues;
    }

    public String getSqlRequest() {
        return mSQLRequest;
    }

    @Override
    public String toString() {
        return "LnsListRequest{" +
                "mValues=" + mValues +
                ", mSQLRequest='" + mSQLRequest + '\'' +
                '}';
    }

    /**
     * Starts from a collated ascending order on Name then Name2, and then either puts a sort key
     * ahead of it or replaces it. A highlight-first key goes in front of everything else. The
     * aliases must match those used in the query's FROM clause.
     */
    public static String buildOrderBy(String entityAlias, String mvAlias, String fieldAlias, LnsSort sort, boolean highlight) {
        String orderBy = SqlClauses.collateOrderClause(entityAlias, LnsEntityDao.Properties.Name.columnName, "ASC")
                + ", "
                + SqlClauses.collateOrderClause(entityAlias, LnsEntityDao.Properties.Name2.columnName, "ASC");

        if (sort != null) {
            String sortDirection;
            // If BooleanUtils.nullToTrue returns true the direction is ASC, otherwise DESC; the
            // padding spaces allow direct concatenation.
            sortDirection = BooleanUtils.nullToTrue(sort.getOrderAsc()) ? " ASC " : " DESC ";

            if ("date".equals(sort.getType())) {
                // "IS NULL" evaluates to 0 or 1 and is sorted ascending, so entities with a start
                // date come before those without one in both directions, ordered by date and then
                // by name.
                orderBy = " " + entityAlias + "." + LnsEntityDao.Properties.StartDate.columnName + " IS NULL, "
                        + entityAlias + "." + LnsEntityDao.Properties.StartDate.columnName + sortDirection
                        + ", " + orderBy;
            } else if ("visit".equals(sort.getType())) {
                // The same null-last pattern on the visit table's Favorite column, so the query
                // must join the mvAlias table; buildQuery does this when the sort type is "visit".
                orderBy = " " + mvAlias + "." + MvLnsDao.Properties.Favorite.columnName + " IS NULL, "
                        + mvAlias + "." + MvLnsDao.Properties.Favorite.columnName + sortDirection
                        + ", " + orderBy;
            } else if ("highlight".equals(sort.getType())) {
                // No null handling here; the name order stays as the tie-breaker.
                orderBy = " " + entityAlias + "." + LnsEntityDao.Properties.Highlighted.columnName + " " + sortDirection
                        + ", " + orderBy;
            } else if ("field".equals(sort.getType())) {
                // Sorts by the value of the chosen field, which buildQuery joins under fieldAlias
                // restricted to that field description.
                orderBy = SqlClauses.collateOrderClause(fieldAlias, LnsFieldDao.Properties.StringValue.columnName, sortDirection) + ", " + orderBy;
            } else {
                // Any other sort type keeps only the name order but in the requested direction, so
                // "DESC" lists names from Z to A.
                orderBy = SqlClauses.collateOrderClause(entityAlias, LnsEntityDao.Properties.Name.columnName, sortDirection)
                        + ", "
                        + SqlClauses.collateOrderClause(entityAlias, LnsEntityDao.Properties.Name2.columnName, sortDirection);
            }
        }

        if (highlight) {
            // Applied after the sort branch, so higher Highlighted values always rank first and
            // the chosen sort only orders within each group.
            orderBy = entityAlias + "." + LnsEntityDao.Properties.Highlighted.columnName + " DESC, " + orderBy;
        }

        return orderBy;

    }


    /**
     * Collects options through chainable setters. Each setter only stores its value, so calls may
     * come in any order, and building twice from the same state gives the same SQL except for the
     * time-based condition.
     */
    public static class Builder {
        private String mModuleId;
        /**
         * Words of the search text; every word must match somewhere for an entity to be listed.
         */
        private String[] mSearchTerms;
        private String mCategory;
        /**
         * Each entry matches category ids that start with it.
         */
        private String mCategoryPrefixes[];
        private String mEntityIds[];
        private boolean mOnlyVisited;
        private boolean mHighlightedOnly;
        private LnsSort mSort;
        private boolean mHighlightFirst;
        private Date mDate;
        private boolean mCurrentOnly;
        private TimeZone mTimeZone;
        private boolean mIncludeVisits;
        private String mFieldFilterDescriptionId;
        private String mFieldFilterValue;
        private boolean mDoNotSearchFields;

        public Builder(String moduleId) {
            mModuleId = moduleId;
        }

        public LnsListRequest build() {
            String sb = buildSelectClause();

            return buildQuery(sb);
        }

        /**
         * Returns only the joins, conditions and ordering, so the caller must put its own "SELECT
         * ... FROM LNS_ENTITY T" in front that fits the aliases T, mv, lf and cat2.
         */
        public LnsListRequest buildWithoutSelect() {
            return buildQuery("");
        }

        private String buildSelectClause() {
            StringBuilder mSelectBuilder = new StringBuilder();
            // Always yields 14 columns in a fixed order; '' stands in wherever mv or lf is not
            // joined, so column positions never change between configurations. group_concat merges
            // the distinct category colours of all the entity's categories into one value per row,
            // which relies on the GROUP BY added in buildQuery.
            mSelectBuilder.append(
                    "SELECT DISTINCT (T.").append(LnsEntityDao.Properties.Id.columnName).append(") as ").append("_id").append(',')
                    .append("T.").append(LnsEntityDao.Properties.Name.columnName).append(',')
                    .append("T.").append(LnsEntityDao.Properties.Description.columnName).append(',')
                    .append("T.").append(LnsEntityDao.Properties.Description2.columnName).append(',')
                    .append("T.").append(LnsEntityDao.Properties.StartDate.columnName).append(',')
                    .append("T.").append(LnsEntityDao.Properties.EndDate.columnName).append(',')
                    .append("T.").append(LnsEntityDao.Properties.Icon.columnName).append(',')
                    .append("T.").append(LnsEntityDao.Properties.Highlighted.columnName).append(',')
                    .append(mIncludeVisits ? "mv." + MvLnsDao.Properties.Favorite.columnName : "''").append(',')
                    .append(mIncludeVisits ? "mv." + MvLnsDao.Properties.Checked.columnName : "''").append(',')
                    .append(needsFieldJoin() ? "lf." + LnsFieldDao.Properties.StringValue.columnName : "''").append(',')
                    .append("T.").append(LnsEntityDao.Properties.LightStatus.columnName).append(',')
                    .append(" group_concat(DISTINCT(cat2.").append(LnsCategoryDao.Properties.Color.columnName).append(")) ")
                    .append(',')
                    .append(" T.").append(LnsEntityDao.Properties.Name2.columnName)
                    .append(" FROM ").append("LNS_ENTITY").append(" T ");
            return mSelectBuilder.toString();
        }

        /**
         * Must stay true exactly when buildQuery joins the alias lf, or the select list would
         * refer to a missing table.
         */
        private boolean needsFieldJoin() {
            return ((!CollectionUtils.isEmpty(mSearchTerms) && !mDoNotSearchFields))
                    || (mSort != null && "field".equals(mSort.getType()));
        }

        /**
         * Join parameters are added before any WHERE parameter because the joins come first in the
         * text. The select clause has no '?', so prepending it keeps the values aligned.
         */
        private LnsListRequest buildQuery(String selectClause) {
            boolean hasField = (mSort != null && "field".equals(mSort.getType()));
            // With a field sort, "lf" is limited to the sort field, so searching uses its own join.
            String searchFieldAlias = hasField ? "lfs" : "lf";
            boolean useFieldFilter = !TextUtils.isEmpty(mFieldFilterDescriptionId);
            boolean hasSort = mIncludeVisits || (mSort != null && "visit".equals(mSort.getType()));
            List<String> valuesList = new ArrayList<>();
            StringBuilder mFromBuilder = new StringBuilder();
            // An INNER join, so entities without a field row for that description are dropped;
            // with no value given, having the field is enough.
            if (useFieldFilter) {
                mFromBuilder.append(" INNER JOIN ").append("LNS_FIELD").append(" lfFilter ON T.")
                        .append(LnsEntityDao.Properties.Id.columnName)
                        .append("=lfFilter.").append(LnsFieldDao.Properties.IdEntity.columnName);
                mFromBuilder.append(" AND lfFilter.").append(LnsFieldDao.Properties.IdFieldDescription.columnName).append("=? ");
                valuesList.add(mFieldFilterDescriptionId);
                if (!TextUtils.isEmpty(mFieldFilterValue)) {
                    mFromBuilder.append(" AND lfFilter.").append(LnsFieldDao.Properties.StringValue.columnName).append("=? ");
                    valuesList.add(mFieldFilterValue);
                }
            }

            // Joined as a LEFT join so entities lacking the sort field stay in the list with a
            // null sort value.
            if (hasField) {
                mFromBuilder.append(" LEFT OUTER JOIN ").append("LNS_FIELD").append(" lf ON T.")
                        .append(LnsEntityDao.Properties.Id.columnName)
                        .append("=lf.").append(LnsFieldDao.Properties.IdEntity.columnName)
                        .append(" AND lf.").append(LnsFieldDao.Properties.IdFieldDescription.columnName).append("=? ");
                valuesList.add(mSort.getFieldDescriptionId());
                if (!CollectionUtils.isEmpty(mSearchTerms) && !mDoNotSearchFields) {
                    // A separate join of all the entity's fields, plus their descriptions, used
                    // only for searching.
                    mFromBuilder
                            .append(" LEFT OUTER JOIN ").append("LNS_FIELD").append(" lfs ON T.")
                            .append(LnsEntityDao.Properties.Id.columnName)
                            .append("=lfs.").append(LnsFieldDao.Properties.IdEntity.columnName)
                            .append(" LEFT OUTER JOIN ").append("LNS_FIELD_DESCRIPTION").append(" lfd ON ").append("lfs.")
                            .append(LnsFieldDao.Properties.IdFieldDescription.columnName)
                            .append("=lfd.")
                            .append(LnsFieldDescriptionDao.Properties.Id.columnName);
                }
            } else if (!CollectionUtils.isEmpty(mSearchTerms) && !mDoNotSearchFields) {
                // Joins every field of the entity, which can give several rows per entity; GROUP
                // BY later merges them into one.
                mFromBuilder.append(" LEFT OUTER JOIN ").append("LNS_FIELD").append(" lf ON T.")
                        .append(LnsEntityDao.Properties.Id.columnName)
                        .append("=lf.").append(LnsFieldDao.Properties.IdEntity.columnName)
                        .append(" LEFT OUTER JOIN ").append("LNS_FIELD_DESCRIPTION").append(" lfd ON ").append("lf.")
                        .append(LnsFieldDao.Properties.IdFieldDescription.columnName)
                        .append("=lfd.")
                        .append(LnsFieldDescriptionDao.Properties.Id.columnName);
            }

            // INNER keeps only entities that have a visit row. LEFT keeps all entities, with null
            // visit columns where there is none.
            if (mOnlyVisited) {
                mFromBuilder.append(" INNER JOIN MV_LNS mv ON mv.ENT_ID=T.ID ");
            } else if (hasSort) {
                mFromBuilder.append(" LEFT OUTER JOIN MV_LNS mv ON mv.ENT_ID=T.ID ");
            }

            // A non-null but empty prefix array still adds this inner join, so entities with no
            // category row are excluded even though no prefix condition follows.
            if (!TextUtils.isEmpty(mCategory)) {
                mFromBuilder.append(" INNER JOIN ALNS_ENTITY_CATEGORY aec ON T.ID=aec.ID_ENTITY ");
            } else if (mCategoryPrefixes != null) {
                mFromBuilder.append(" INNER JOIN ALNS_ENTITY_CATEGORY aec ON T.ID=aec.ID_ENTITY ");
            }
            // Always joined, so category colours and parent categories are available whatever
            // filters are set.
            mFromBuilder.append(" LEFT OUTER JOIN ALNS_ENTITY_CATEGORY aec2 ON T.ID=aec2.ID_ENTITY ");

            mFromBuilder.append("LEFT OUTER JOIN ").append("LNS_CATEGORY").append(" cat2 ON cat2.")
                    .append(LnsCategoryDao.Properties.Id.columnName).append("=aec2.")
                    .append(ALnsEntityCategoryDao.Properties.IdCategory.columnName);

            boolean hasWhereClause = false;
            // With an empty module id the query is not restricted to one module.
            if (!TextUtils.isEmpty(mModuleId)) {
                mFromBuilder.append(" WHERE T.ID_MODULE=? ");
                valuesList.add(mModuleId);
                hasWhereClause = true;
            }

            if (!TextUtils.isEmpty(mCategory)) {
                // A substring match on the category id or on the parent id of any of the entity's
                // categories. Example: category "12" also matches "112" and "120".
                mFromBuilder.append(clauseKeyword(hasWhereClause)).append(" ( aec.ID_CATEGORY LIKE ?").append(" OR cat2.ID_CATEGORY_PARENT LIKE ? ) ");
                valuesList.add("%" + mCategory + "%");
                valuesList.add("%" + mCategory + "%");
                hasWhereClause = true;
            }

            if (mCategoryPrefixes != null && mCategoryPrefixes.length > 0) {
                // Example: prefixes {"A","B"} add "( aec.ID_CATEGORY LIKE ? OR aec.ID_CATEGORY
                // LIKE ? )" with the values "A%" and "B%".
                mFromBuilder.append(clauseKeyword(hasWhereClause)).append(" ( aec.ID_CATEGORY LIKE ? ");
                valuesList.add(mCategoryPrefixes[0] + "%");

                for (int i = 1; i < mCategoryPrefixes.length; i++) {
                    mFromBuilder.append(" OR aec.ID_CATEGORY LIKE ? ");
                    valuesList.add(mCategoryPrefixes[i] + "%");
                }
                mFromBuilder.append(") ");
                hasWhereClause = true;
            }

            // Each term gets its own bracketed OR group, and the groups are joined with AND. A
            // term binds 2 values, or 6 when fields are also searched, in the same order as its
            // '?'.
            if (!CollectionUtils.isEmpty(mSearchTerms)) {
                mFromBuilder.append(clauseKeyword(hasWhereClause)).append(" (");
                for (String term : mSearchTerms) {
                    mFromBuilder.append("(T.NAME like ? OR T.NAME2 like ? ");

                    valuesList.add("%" + term + "%");
                    valuesList.add("%" + term + "%");

                    // This references the search field alias and lfd, which are joined only under the same condition
                    // (search terms present and field search not skipped).
                    if (!mDoNotSearchFields) {
                        mFromBuilder
                                .append(" OR (")
                                .append("lfd.").append(LnsFieldDescriptionDao.Properties.Searchable.columnName).append(" = 1 ")
                                .append("AND (")
                                .append(searchFieldAlias).append(".").append(LnsFieldDao.Properties.StringValue.columnName).append(" LIKE ?")
                                .append(" OR ")
                                .append(searchFieldAlias).append(".").append(LnsFieldDao.Properties.StringArrayValue.columnName).append(" LIKE ? ")
                                .append(")) OR T.")
                                .append(LnsEntityDao.Properties.Description.columnName).append(" LIKE ? ")
                                .append(" OR T.")
                                .append(LnsEntityDao.Properties.Description2.columnName).append(" LIKE ? ");

                        valuesList.add("%" + term + "%");
                        valuesList.add("%" + term + "%");
                        valuesList.add("%" + term + "%");
                        valuesList.add("%" + term + "%");
                    }

                    // With the terms "a" and "b" this builds " ((...) AND (...) AND "; removing
                    // the last four characters and adding ") " closes the outer bracket.
                    mFromBuilder.append(") AND ");
                }
                // drop the trailing "AND "
                mFromBuilder.delete(mFromBuilder.length() - 4, mFromBuilder.length());
                mFromBuilder.append(") ");
                hasWhereClause = true;
            }

            if (mHighlightedOnly) {
                mFromBuilder
                        .append(clauseKeyword(hasWhereClause))
                        .append(" T.HIGHLIGHTED=1 ");
                hasWhereClause = true;
            }

            // Also needs include-visits, and then narrows the visited entities to those whose
            // favourite flag is 1.
            if (mOnlyVisited && mIncludeVisits) {
                mFromBuilder
                        .append(clauseKeyword(hasWhereClause))
                        .append(" mv.FAVORITE=1 ");
                hasWhereClause = true;
            }

            if (mDate != null && mTimeZone != null) {
                // Uses the raw offset in whole hours, cut off by integer division, and ignores
                // daylight saving. Example: +5:30 (19,800,000 ms) becomes '5 hours', and -5:00
                // becomes '-5 hours'.
                String timeZoneString = "'" + (mTimeZone.getRawOffset() / 3600_000) + " hours'";

                // START_DATE is divided by 1000 because it is stored in milliseconds, while the
                // bound date is given in seconds. Both sides become calendar dates shifted by the
                // same offset, so any time on that day matches.
                mFromBuilder.append(clauseKeyword(hasWhereClause)).append(" Date(T.").append(LnsEntityDao.Properties.StartDate.columnName)
                        .append("/1000, 'unixepoch', ").append(timeZoneString).append(")")
                        .append("= Date(?, 'unixepoch',").append(timeZoneString).append(")");
                valuesList.add(String.valueOf(mDate.getTime() / 1000L));
                hasWhereClause = true;
            }

            if (mCurrentOnly && mTimeZone != null) {
                long currentTimeMillis = System.currentTimeMillis();
                // AND binds more tightly than OR, so this matches entities that start within the
                // next hour or that started before now and end after now. The time zone only turns
                // the filter on; setDate also writes mTimeZone, so the last of the two setters
                // decides it.
                mFromBuilder.append(clauseKeyword(hasWhereClause))
                        .append(" ((T.").append(LnsEntityDao.Properties.StartDate.columnName).append(">? AND ")
                        .append("T.").append(LnsEntityDao.Properties.StartDate.columnName).append("<?)")
                        .append(" OR ")
                        .append("T.").append(LnsEntityDao.Properties.StartDate.columnName).append("<?")
                        .append(" AND ")
                        .append("T.").append(LnsEntityDao.Properties.EndDate.columnName).append(">?)");
                // The four values follow the order of the '?' signs: now, now plus one hour, now,
                // now.
                String now = String.valueOf(currentTimeMillis);
                String oneHourAfterNow = String.valueOf(currentTimeMillis + TimeUnit.HOURS.toMillis(1));
                valuesList.add(now);
                valuesList.add(oneHourAfterNow);
                valuesList.add(now);
                valuesList.add(now);
                hasWhereClause = true;
            }

            // Placeholders are added one per id; example: three ids give "IN (?,?,?)".
            if (!CollectionUtils.isEmpty(mEntityIds)) {
                mFromBuilder
                        .append(clauseKeyword(hasWhereClause))
                        .append(" T.").append(LnsEntityDao.Properties.Id.columnName).append(" IN (");
                for (int i = 0; i < mEntityIds.length; i++) {
                    mFromBuilder.append(i == 0 ? "?" : ",?");
                    valuesList.add(String.valueOf(mEntityIds[i]));
                }
                mFromBuilder.append(") ");
            }

            String orderBy = buildOrderBy("T", "mv", "lf", mSort, mHighlightFirst);

            // Grouping by entity id merges the extra rows from the category and field joins and
            // gives group_concat its groups.
            mFromBuilder.append(" GROUP BY T.").append(LnsEntityDao.Properties.Id.columnName)
                    .append(" ORDER BY ").append(orderBy).append(";");

            String sql = selectClause + mFromBuilder;

            return new LnsListRequest(sql, valuesList == null ? null : valuesList.toArray(new String[valuesList.size()]));
        }

        public Builder setSearchText(String searchText) {
            if (TextUtils.isEmpty(searchText)) {
                mSearchTerms = null;
            } else {
                // A single replacement pass turns two spaces into one, so "a   b" becomes "a  b"
                // and splits into "a", "" and "b"; an empty term binds "%%".
                mSearchTerms = searchText.replaceAll("  ", " ").split(" ");
            }
            return this;
        }

        public Builder setCategory(String category) {
            mCategory = category;
            return this;
        }

        public Builder setOnlyVisited(boolean onlyVisited) {
            mOnlyVisited = onlyVisited;
            return this;
        }

        public Builder setHighlightedOnly(boolean highlightedOnly) {
            mHighlightedOnly = highlightedOnly;
            return this;
        }

        public Builder setSkipSearchFields(boolean skipSearchFields) {
            mDoNotSearchFields = skipSearchFields;
            return this;
        }

        public Builder setSort(LnsSort sort) {
            mSort = sort;
            return this;
        }

        public Builder setHighlightFirst(boolean highlightFirst) {
            mHighlightFirst = highlightFirst;
            return this;
        }

        public Builder setDate(Date date, TimeZone timeZone) {
            mDate = date;
            mTimeZone = timeZone;
            return this;
        }

        /**
         * Shares mTimeZone with setDate, so passing null here also turns off a date filter set
         * earlier.
         */
        public Builder setCurrentOnly(boolean currentOnly, TimeZone timeZone) {
            mCurrentOnly = currentOnly;
            mTimeZone = timeZone;
            return this;
        }

        public Builder setIncludeVisits(boolean includeVisits) {
            mIncludeVisits = includeVisits;
            return this;
        }

        public Builder setEntityIds(String[] entityIds) {
            mEntityIds = entityIds;
            return this;
        }

        /**
         * An empty description id turns the filter off; the value is optional.
         */
        public Builder setFieldFilter(String fieldDescriptionId, String fieldValue) {
            mFieldFilterDescriptionId = fieldDescriptionId;
            mFieldFilterValue = fieldValue;
            return this;
        }

        public Builder setCategoryPrefixes(String[] categoryPrefixes) {
            mCategoryPrefixes = categoryPrefixes;
            return this;
        }
    }

    /**
     * Picks the keyword that joins the next condition: WHERE for the first one and AND after that.
     */
    private static String clauseKeyword(boolean hasWhereClause) {
        return hasWhereClause ? " AND " : " WHERE ";
    }
}
