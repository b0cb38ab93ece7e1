/*
 * Wraps a Couchbase Lite database for the app: it builds read queries that keep only documents the
 * current user may read, saves, merges and deletes documents, and feeds live query results into
 * ListLiveData lists. Construction injects the database through the App component, then makes sure
 * a stored meta object exists and copies its security settings into the in-memory meta object that
 * the access filters read. Nearly every reader goes through makeQuery, which combines per-model
 * view matching, read access, text search, extra filters, sorting and paging. Live queries
 * register their listener tokens through keep, keyed by the list they fill, and finishObserving
 * removes them once the observing coroutine is cancelled. Writes pass every value through
 * ensureValueCompatibleWithCBL and strip _id and _rev before saving.
 */
package com.gallaza.constellation.services.database

import android.content.Context
import android.graphics.RectF
import androidx.lifecycle.LiveData
import com.couchbase.lite.ArrayExpression
import com.couchbase.lite.ArrayFunction
import com.couchbase.lite.Blob
import com.couchbase.lite.CouchbaseLiteException
import com.couchbase.lite.DataSource
import com.couchbase.lite.Database
import com.couchbase.lite.Dictionary
import com.couchbase.lite.Expression
import com.couchbase.lite.FullTextIndexItem
import com.couchbase.lite.Function
import com.couchbase.lite.IndexBuilder
import com.couchbase.lite.ListenerToken
import com.couchbase.lite.MutableDocument
import com.couchbase.lite.Ordering
import com.couchbase.lite.Query
import com.couchbase.lite.QueryBuilder
import com.couchbase.lite.QueryChange
import com.couchbase.lite.QueryChangeListener
import com.couchbase.lite.Result
import com.couchbase.lite.SelectResult
import com.couchbase.lite.ValueIndexItem
import com.google.gson.internal.LinkedTreeMap
import com.gallaza.constellation.components.enumerations.CBLView
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.interfaces.MetaModel
import com.gallaza.constellation.components.models.authenticationsettings.AuthenticationSettings
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible
import com.gallaza.constellation.services.DatabaseUpsertRequest
import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.services.data.callbacks.CompletionHandler
import com.gallaza.constellation.ui.App
import com.gallaza.constellation.ui.other.documents.metamodels.LinkDocumentMetaModel
import com.gallaza.constellation.ui.other.documents.models.LinkDocument
import com.gallaza.constellation.ui.other.links.metamodels.LinkMetaModel
import com.gallaza.constellation.ui.other.links.models.Link
import com.gallaza.constellation.utils.MapUtils
import com.gallaza.constellation.utils.asList
import com.gallaza.constellation.utils.makeKeyPath
import com.gallaza.constellation.utils.mutableLiveDataOf
import com.gallaza.constellation.utils.validateUTF8
import com.gallaza.constellation.utils.extensions.combineWithOrExpression
import com.gallaza.constellation.utils.extensions.crashlyticsSafeLogException
import com.gallaza.constellation.utils.extensions.equalToAny
import dev.percula.ktx.listlivedata.ListLiveData
import dev.percula.ktx.listlivedata.listLiveDataOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.commons.lang3.StringUtils
import org.joda.time.DateTime
import timber.log.Timber
import java.util.Date
import java.util.IdentityHashMap
import javax.inject.Inject

class DatabaseWrapper(applicationContext: Context) {

	/**
	 * Of these, only aggregation is used in the shown code, as the suffix of aggregation view
	 * names.
	 */
	enum class ViewType {
		Name, date, associatedId, aggregation
	}

	/**
	 * The key names the array under the document's "security" property that lists who may read or
	 * write it; makeQuery only ever asks for read.
	 */
	enum class SecureAccessType(val key: String) {
		read("readers"), write("writers")
	}

	private val TAG = DatabaseWrapper::class.java.simpleName

	// region REQUIREMENTS
	@Inject
	lateinit var database: Database
	// endregion

	// region PROPERTIES
	private val metaObject = DatabaseMetaObject()

	/**
	 * Read again from the meta object on every access, so access expressions use the settings
	 * current when a query is built, not when the wrapper was created.
	 */
	private val authenticationSettings: AuthenticationSettings?
		get() = this.metaObject.getRecentAuthenticationSettings()

	// endregion

	init {
		// Inject self
		(applicationContext as? App)?.appComponent?.inject(this)

		// Perform post injection initialization
		this.initializeDatabase()
	}

	// region HELPERS

	private fun assertContainsPoint(geoRect: RectF, lat: Expression, lng: Expression): Expression {

		// Longitude is tested against left and right and latitude against top and bottom, each
		// inclusively and with the lower bound first. With left 10, right 20, top 40 and bottom
		// 50, a point at lng 15, lat 45 matches. A rect whose top is greater than its bottom
		// matches nothing.
		return lng.between(
			Expression.floatValue(geoRect.left),
			Expression.floatValue(geoRect.right)
		).and(
			lat.between(
				Expression.floatValue(geoRect.top),
				Expression.floatValue(geoRect.bottom)
			)
		)
	}

	/**
	 * Matches when the first element of the coordinate array (the first ring) holds at least one
	 * vertex inside the rect. A polygon that covers the rect but has no vertex inside it does not
	 * match.
	 */
	private fun assertContainsPolygon(geoRect: RectF, coordinateKey: String): Expression {
		val firstPointExpression = Expression.property("$coordinateKey[0]")
		val coordinateExpression = ArrayExpression.variable("coordinate")
		val latitudeExpression = Expression.property("coordinate[1]")
		val longitudeExpression = Expression.property("coordinate[0]")
		// Each coordinate pair is [lng, lat], as for points: index 0 is tested against left/right.
		val embeddedExpression = assertContainsPoint(geoRect, latitudeExpression, longitudeExpression)
		return (firstPointExpression.notNullOrMissing()).and(
					ArrayExpression.any(coordinateExpression).`in`(firstPointExpression).satisfies(embeddedExpression)
				)
	}

	private fun getAggregationViewName(keyPaths: List<String>, docType: String): String {
		if (keyPaths.isEmpty()) {
			throw IllegalArgumentException("At least one key path must be specified to create an aggregation view")
		}
		// Joins the key paths with "_" and then turns dots into underscores. For example ["a.b",
		// "c"] with docType "x" gives "a_b_c" + "x" + "aggregation", which is "a_b_cxaggregation".
		return StringUtils.join(keyPaths, "_").replace(".", "_", false) + docType + ViewType.aggregation.toString()
	}

	private fun getIndexName(model: BaseMetaModel, keyPath: String? = model.nameKeyPath): String {
		// Concatenates the view name and the key path with no separator, so view "Task" and key
		// path "name" give "Taskname".
		return model.view?.name + keyPath
	}

	private fun initializeDatabase() {
		// Order matters: the meta object document has to exist before updateSecuritySettings reads
		// it back.
		this.initializeMetaObject()
		this.updateSecuritySettings()
	}

	/**
	 * Creates a first instance of DatabaseMetaObject if none is stored yet.
	 */
	private fun initializeMetaObject() {
		// Check if there is an initial instance, returns when there is one
		if (this.getObject("database_meta_object") != null) {
			// An existing meta object is left untouched, so stored security settings survive a
			// restart.
			return
		}
		// If there is no first DatabaseMetaObject, it creates one
		val initialDatabaseMetaObject = DatabaseMetaObject().toJSON()
		val newDatabaseMetaObject = DatabaseUpsertRequest.fromRawJson(initialDatabaseMetaObject)
		// When the request cannot be built from the JSON, nothing is stored and the next start
		// tries again.
		if (newDatabaseMetaObject != null) {
			this.saveObject(newDatabaseMetaObject)
		}
	}

	// endregion

	// region ACCESS CONTROL

	private fun isAccessAllowed(type: SecureAccessType): Expression {
		// Grants read access to unsecured documents, or to documents whose tenant test and group
		// test both pass.
		return this.isDocumentUnSecured().or(this.isTenantAccessAllowed().and(this.isGroupAccessAllowed(type)))
	}

	private fun isDocumentUnSecured(): Expression {
		// A document with no "security" property at all is open to every user.
		return Expression.not(Expression.property("security").notNullOrMissing())
	}

	private fun isGroupAccessAllowed(type: SecureAccessType): Expression {
		val authSettings = this.authenticationSettings
		val clientCode = Expression.string(authSettings?.clientcode)
		val username = Expression.string(authSettings?.username)
		val keyPathProperty = Expression.property(makeKeyPath("security", type.key))
		// An empty readers or writers array denies access even though the security property
		// exists, because all three membership tests below are ANDed with this check.
		val emptyCheck = Expression.not(
			ArrayFunction.length(keyPathProperty).equalTo(Expression.intValue(0))
		)

		val rdGroupPrivate = ArrayFunction.contains(keyPathProperty, clientCode)
		val usernamePrivate = ArrayFunction.contains(keyPathProperty, username)
		val dataGroupPrivateExpr = ArrayExpression.any(ArrayExpression.variable("x"))
			.`in`(Expression.property(makeKeyPath("security", type.key)))
			.satisfies(
				ArrayExpression.variable("x")
					.`in`(*(authSettings?.dataGroups?.map { Expression.string(it) }?.toTypedArray() ?: arrayOf()))
			)
		// Grants access when the array holds the user's client code, the username, or any of the
		// user's data groups. For example, readers ["u1", "g2"] passes for username "u1", or for a
		// user whose dataGroups contain "g2".
		return emptyCheck.and(rdGroupPrivate.or(usernamePrivate).or(dataGroupPrivateExpr))
	}

	private fun isTenantAccessAllowed(): Expression {
		val tenantKeyPath = Expression.property(makeKeyPath("security", "tenant"))
		val tenant = Expression.string(this.tenant)
		// Passes when the document names no tenant, names the current tenant (the client code), or
		// names one fixed tenant value shared across tenants.
		return tenantKeyPath.isNullOrMissing()
			.or(tenantKeyPath.equalTo(tenant))
			.or(tenantKeyPath.equalTo(Expression.string("acmecorp")))
	}

	// endregion

	// region HELPERS

	private fun makeGeoRectFilter(geoRect: RectF, locationKey: String): Expression {
		val geofilterRoot = Expression.property(locationKey)
		val latitudeExpr = Expression.property(makeKeyPath(locationKey, "longlat") + "[1]")
		val longitudeExpr = Expression.property(makeKeyPath(locationKey, "longlat") + "[0]")
		// With longlat stored as [lng, lat], index 0 is checked against left/right and index 1
		// against top/bottom.
		val embeddedExpression = assertContainsPoint(geoRect, latitudeExpr, longitudeExpr)
		val cblViewExpression = Expression.property("mn_view").equalTo(Expression.string(CBLView.Annotations.name))

		// The location property must be present; then either its longlat point lies in the rect,
		// or the document is an Annotations view with a ring vertex inside the rect.
		return geofilterRoot.notNullOrMissing().and(embeddedExpression.or(cblViewExpression.and(assertContainsPolygon(geoRect, locationKey))))
	}


	/**
	 * Unlike saveObject, which merges into the stored document, this writes a fresh body for the
	 * id built only from the given JSON.
	 */
	private fun upsertObject(json: Map<String, Any?>) {
		val id = json["_id"] as? String
		if (id != null) {
			val docDict = json.toMutableMap()
			// _id becomes the document id and _rev is not kept as a property, so both are dropped
			// from the body.
			docDict.remove("_id")
			docDict.remove("_rev")
			val normalizedDocDict = docDict.mapValues { ensureValueCompatibleWithCBL(it.value) }
			val doc = MutableDocument(id, normalizedDocDict)

			try {
				this.database.save(doc)
			} catch (e: CouchbaseLiteException) {
				// A failed save is only logged, so one bad document does not stop the batch that
				// called this.
				Timber.e(e, String.format("Failed to save document with id: %s", id))
			}

		} else {
			Timber.e("Attempted to upsert an object without an id - skipping")
		}
	}

	/**
	 * Each item is transformed when a transformation is given, then saved. With
	 * batchSizeNotification at most 1 the handler also fires after every item. Three items with a
	 * size of 1 notify 1, 2, 3 and then 3 again, while a size of 50 notifies only 3 at the end.
	 * The result is true in every case.
	 */
	private fun upsertObjects(
		jsons: List<Map<String, Any?>>,
		batchSizeNotification: Int,
		handler: CompletionHandler<Int>,
		transformation: ((Map<String, Any?>) -> Map<String, Any?>)?
	): Boolean {
		jsons
			.forEachIndexed { index, item ->
				val count = index + 1
				this.upsertObject(transformation?.invoke(item) ?: item)
				if ((batchSizeNotification - 1) <= 0) {
					handler.onCompletion(count)
				}
			}
		handler.onCompletion(jsons.size)
		return true
	}
	// endregion

	// region ACTIONS

	fun delete(id: String) {
		val doc = this.database.getDocument(id)
		// A missing document is a no-op; a delete failure is only logged as a warning.
		if (doc != null) {
			try {
				this.database.delete(doc)
			} catch (e: CouchbaseLiteException) {
				Timber.w(e, String.format("Failed to delete document with id: %s", id))
			}

		}
	}

	fun deleteLocalDatabase(applicationContext: Context) {
		try {
			// Logged with a new Exception so the log carries a stack trace of who asked for the
			// wipe.
			Timber.e(Exception(), "Deleting entire local database")
			this.database.delete()
			this.database.close()
			// The handle is replaced by a freshly opened database and then set up again, including
			// the meta object and security settings. A failure at any step skips the later ones.
			this.database = DatabaseModule.providesDatabase(applicationContext)
			this.initializeDatabase()
		} catch (err: CouchbaseLiteException) {
			Timber.e(err, "Cannot delete database")
		}

	}

	/** Returns options from documents as a unique string set. */
	fun getDropDownCursor(metaModels: List<BaseMetaModel>, vararg keyPaths: String): Set<String> {
		val projectedKeyPaths = keyPaths.map { SelectResult.property(it) }.toMutableList()
		// security and _id are projected besides the requested key paths, so each row carries the
		// fields the read-access filter and id lookup use.
		projectedKeyPaths.add(SelectResult.property("security"))
		projectedKeyPaths.add(SelectResult.property("_id"))
		// A row qualifies when at least one of the key paths is present.
		val whereExpressions = keyPaths.map { Expression.property(it).notNullOrMissing() }
		val compoundWhere = whereExpressions.combineWithOrExpression()
		return DataMediator.instance.database.makeQuery(
			metaModels = metaModels,
			sortByKeyPath = null,
			searchText = null,
			additionalWhereExpressions = compoundWhere?.let { listOf(it) },
			additionalMetaModelWhereExpression = null,
			limit = null,
			offset = null,
			selectionExpression = projectedKeyPaths
		)?.execute()?.
			allResults()?.
			flatMap { result ->
				val rootResult = result.toMap()
				// Row keys are the text after the first dot of a key path, so "details.status" is
				// read back under "status". String values add themselves and lists add only their
				// string elements, while any other value adds nothing; the final set removes
				// duplicates.
				keyPaths.flatMap { keyPath ->
					val newKey = keyPath.substringAfter(".")
					when (val value = rootResult[newKey]) {
						is Collection<*> -> value.filterIsInstance<String>()
						is String -> setOf(value)
						else -> listOf()
					}
				}
			}?.
			toSet()
			?:
			setOf()
	}

	// The mapping runs in a scope of its own: the query listeners call it after the scope that
	// set them up has ended
	private suspend fun makeLinkDocuments(results: List<Result>): List<LinkDocument> = coroutineScope {
		// Each row is mapped in its own async child; rows that do not turn into a LinkDocument are
		// dropped.
		results
			.map {
				async { LinkDocumentMetaModel.shared.makeObject(it.toMap()) as? LinkDocument }
			}
			.awaitAll()
			.filterNotNull()
	}

	/**
	 * The list is created on the main thread, and the listener is attached before the first
	 * execute, so a change made in between still reaches the list.
	 */
	suspend fun getLinkedDocuments(objectId: String): ListLiveData<LinkDocument> = coroutineScope {
		try {
			val results = withContext(Dispatchers.Main) {
				ListLiveData<LinkDocument>()
			}
			val query = makeQuery(
				listOf(LinkDocumentMetaModel.shared),
				additionalWhereExpressions = listOf(
					Expression.property("parent_id").equalTo(Expression.string(objectId)),
					Expression.property("meta").isNullOrMissing()
				)
			)
			if (query != null) {
				// The listener keeps republishing remapped results after every change, until the
				// caller's finishObserving(results) removes it.
				val token = query.addChangeListener { change ->
					val newResults = change.results?.allResults() ?: return@addChangeListener
					// Each change is remapped on the main thread and replaces the whole list
					// contents.
					GlobalScope.launch(Dispatchers.Main) {
						results.apply {
							setAll(makeLinkDocuments(newResults))
						}
					}
				}
				// Registered under the returned list, so the caller ends it with
				// finishObserving(results).
				keep(results, query, token)

				// The first fill runs the query once on the main thread, so the list has contents
				// without waiting for a change.
				withContext(Dispatchers.Main) {
					val newResults = query
						.execute()
						.allResults()
					results.apply {
						setAll(makeLinkDocuments(newResults))
					}
				}
			}
			// With a null query the list is still returned, empty and with no listener registered.
			results
		} catch (error: CouchbaseLiteException) {
			Timber.e(error, "Error retrieving linkedObjects for object %s", objectId)

			// On a query error the caller gets a new empty list that has no listener behind it.
			listLiveDataOf<LinkDocument>()
		}
	}

	/**
	 * Same live pattern as getLinkedDocuments, matching link documents whose link_id is any of the
	 * given ids.
	 */
	suspend fun getLinkedEmbeddedDocument(linkIds: List<String>): ListLiveData<LinkDocument> = coroutineScope {
		try {
			val results = withContext(Dispatchers.Main) {
				ListLiveData<LinkDocument>()
			}
			val query = makeQuery(
				listOf(LinkDocumentMetaModel.shared),
				additionalWhereExpressions = listOf(
					Expression.property("link_id").equalToAny(*linkIds.map { Expression.value(it) }.toTypedArray())
				)
			)
			if (query != null) {
				val token = query.addChangeListener { change ->
					val newResults = change.results?.allResults() ?: return@addChangeListener
					GlobalScope.launch(Dispatchers.Main) {
						results.apply {
							setAll(makeLinkDocuments(newResults))
						}
					}
				}
				keep(results, query, token)

				withContext(Dispatchers.Main) {
					val newResults = query
						.execute()
						.allResults()
					results.apply {
						setAll(makeLinkDocuments(newResults))
					}
				}
			}
			results
		} catch (error: CouchbaseLiteException) {
			Timber.e(error, "Error retrieving linkedObjects for object")

			listLiveDataOf<LinkDocument>()
		}
	}

	/**
	 * Runs once, with no live listener; by default every MongoCollection value is allowed.
	 */
	suspend fun getLinkedObjects(objectId: String, types: List<MongoCollection> = MongoCollection.values().toList()): List<Link> = coroutineScope {
		try {
			// The id test and the collection test are independent, so the id may match on the "to"
			// end while the collection matches on the "from" end.
			val objectInToOrFrom = Expression.property(makeKeyPath("to", "objid")).equalTo(Expression.string(objectId))
				.or(Expression.property(makeKeyPath("from", "objid")).equalTo(
					Expression.string(objectId)))
			val collectionInToOrFrom = Expression.property(makeKeyPath("to", "collection"))
				.equalToAny(*types.map { Expression.string(it.name) }.toTypedArray())
				.or(Expression.property(makeKeyPath("from", "collection")).equalToAny(*types.map { Expression.string(it.name) }.toTypedArray()))
			val query = this@DatabaseWrapper.makeQuery(
				metaModels = listOf(LinkMetaModel.shared),
				additionalWhereExpressions = listOf(objectInToOrFrom, collectionInToOrFrom))
			// Rows are turned into Link objects concurrently and awaited in order, so the result
			// keeps the query's row order.
			query?.execute()?.
					asSequence()?.
					map { result ->
						async { LinkMetaModel.shared.makeObject(result.toMap()) as Link }
					}?.
					toList()?.
					awaitAll()
				?:
				listOf()
		} catch (error: CouchbaseLiteException) {
			Timber.e(error, "Error retrieving linkedObjects for object %s", objectId)
			listOf()
		}
	}

	/**
	 * Returns the objects associated with the given object as LiveData, which is filled in the background.
	 */
	fun <T> getLiveAssociatedObjects(
		objectId: String,
		template: T,
		keyPath: String,
		array: Boolean = false,
		scope: CoroutineScope
	): LiveData<List<T>> where T : JsonConvertible, T : MetaModel {
		val results: ListLiveData<T> = listLiveDataOf()
		// The work runs on the given scope, so the returned list starts empty and is filled later.
		scope.launch(Dispatchers.Default) {
			if(array) {
				// For "links.objid", prefix is "links" (the array) and suffix is "objid" (the
				// field compared in each map).
				val prefix = keyPath.substringBefore(".")
				val suffix = keyPath.substringAfter(".")
				// The array case loads every document of the model and filters in memory, once; it
				// is not live.
				val query = this@DatabaseWrapper.makeQuery(
					metaModels = listOf(template.metaModel))
				val rawDocuments = query?.execute()?.allResults()?.map { it.toMap()} ?: listOf()
				val filteredDocuments = rawDocuments.filter {
					val objects = MapUtils.getValueForKeyPath(prefix, it) as? List<*>
					objects?.filterIsInstance(Map::class.java)?.any { obj ->
						obj[suffix] == objectId
					} == true
				}
				val resultsList = filteredDocuments.mapNotNull { template.metaModel.makeObject(it)}
				results.apply {
					// asList decides the element type; a null result gives an empty list.
					setAll(asList(resultsList, template) ?: listOf())
				}
			}
			else {
				val additionalWhere = listOf(Expression.property(keyPath).equalTo(Expression.string(objectId)))
				val query = this@DatabaseWrapper.makeQuery(
					metaModels =  listOf(template.metaModel),
					additionalWhereExpressions = additionalWhere
					)
				// A live query: the list follows the stored objects (one added or edited on its own
				// screen) for as long as the scope lives
				singleObjectObserver(query, singleObjectCallback(template, results))
				// Suspends until the scope is cancelled and then removes the listener, so the live
				// branch holds this coroutine for the scope's whole life.
				finishObserving(results)
			}
		}
		// A failed cast yields a separate empty LiveData that never changes.
		return results as? LiveData<List<T>> ?: mutableLiveDataOf(listOf())
	}

	/**
	 * The blocking counterpart of getLiveAssociatedObjects: the same matching rules, evaluated
	 * once and returned directly.
	 */
	fun <T> getAssociatedObjects(objectId: String, template: T, keyPath: String, array: Boolean = false): List<T> where T : JsonDecodable, T : MetaModel {
		return try {
			if (array) {
				val prefix = keyPath.substringBefore(".")
				val suffix = keyPath.substringAfter(".")
				// A null query gives an empty list at once.
				val resultSet = this@DatabaseWrapper.makeQuery(listOf(template.metaModel))?.execute() ?: return listOf()
				resultSet.allResults().map { it.toMap()}.filter {
					val objects = MapUtils.getValueForKeyPath(prefix, it) as? List<*>
					objects?.filterIsInstance(Map::class.java)?.any { it[suffix] == objectId } ?: false
				}.mapNotNull { doc ->
					template.metaModel.makeObject(doc)
				}.let {
					@Suppress("UNCHECKED_CAST")
					asList(it, template) ?: listOf()
				}
			} else {
				val compoundWhere = listOf(Expression.property(keyPath).equalTo(Expression.string(objectId)))
				val resultSet = this@DatabaseWrapper.makeQuery(
					listOf(template.metaModel),
					additionalWhereExpressions = compoundWhere)?.execute() ?: return listOf()
				resultSet.allResults().map { result ->
					template.metaModel.makeObject(result.toMap())
				}.filterNotNull().let {
					@Suppress("UNCHECKED_CAST")
					asList(it, template) ?: listOf()
				}
			}
		} catch (e: CouchbaseLiteException) {
			// Query errors are logged with the collection name and turned into an empty list.
			Timber.e(e, "Error retrieving associated ${template.metaModel.collection?.name} for object %s", objectId)

			listOf()
		}
	}

	// region ASSOCIATED OBJECTS OBSERVING

	/** The live queries the observers started, by the list they fill, until finishObserving ends them. */
	private val observerTokens = IdentityHashMap<ListLiveData<*>, MutableList<Pair<Query, ListenerToken>>>()

	/**
	 * A live-query listener that fills [list] with the objects made from the query's rows; the
	 * observers register it under that list.
	 */
	class AssociatedObjectsCallback<T>(
		val list: ListLiveData<T>,
		private val rowsToObjects: (List<Map<String, Any?>>) -> List<T>
	) : QueryChangeListener {
		override fun changed(change: QueryChange) {
			// A change that carries no results leaves the list as it was.
			val rows = change.results?.allResults()?.map { it.toMap() } ?: return
			list.setAll(rowsToObjects(rows))
		}
	}

	/**
	 * Keeps the rows whose array at keyPathArray holds a map whose keyPathObject equals objectId;
	 * for "links.objid", any map in the "links" array whose "objid" is the id.
	 */
	fun <T> arrayKeyPathCallback(
		keyPathArray: String,
		keyPathObject: String,
		template: T,
		list: ListLiveData<T>,
		objectId: String
	): AssociatedObjectsCallback<T> where T : JsonConvertible, T : MetaModel =
		AssociatedObjectsCallback(list) { rows ->
			rows.filter {
				val objects = MapUtils.getValueForKeyPath(keyPathArray, it) as? List<*>
				// Only map elements of the array are checked; a missing or non-list value at
				// keyPathArray drops the row.
				objects?.filterIsInstance(Map::class.java)?.any { obj -> obj[keyPathObject] == objectId } == true
			}.mapNotNull { template.metaModel.makeObject(it) }.let {
				asList(it, template) ?: listOf()
			}
		}

	/** Keeps every row of the query; the query's where clause did the matching. */
	fun <T> singleObjectCallback(template: T, list: ListLiveData<T>): AssociatedObjectsCallback<T> where T : JsonConvertible, T : MetaModel =
		AssociatedObjectsCallback(list) { rows ->
			rows.mapNotNull { template.metaModel.makeObject(it) }.let {
				asList(it, template) ?: listOf()
			}
		}

	/** Starts the live query; the callback gets the current rows, then the rows after each change. */
	fun arrayObserver(query: Query?, callback: AssociatedObjectsCallback<*>) = this.observe(query, callback)

	/**
	 * Does the same as arrayObserver; both only register the callback's live query.
	 */
	fun singleObjectObserver(query: Query?, callback: AssociatedObjectsCallback<*>) = this.observe(query, callback)

	private fun observe(query: Query?, callback: AssociatedObjectsCallback<*>) {
		// A null query registers nothing, and a later finishObserving for that list finds no
		// entry.
		query ?: return
		keep(callback.list, query, query.addChangeListener(callback))
	}

	/** Keeps the live query's listener that fills [list] until finishObserving(list) removes it. */
	private fun keep(list: ListLiveData<*>, query: Query, token: ListenerToken) {
		synchronized(this.observerTokens) {
			// One list may collect several query and token pairs; all of them are removed
			// together.
			this.observerTokens.getOrPut(list) { mutableListOf() }.add(query to token)
		}
	}

	/**
	 * Keeps the live queries filling the list running until the calling coroutine's scope is
	 * cancelled, then removes their listeners.
	 */
	suspend fun finishObserving(list: ListLiveData<*>) {
		try {
			// Never returns normally: the coroutine waits here until it is cancelled.
			awaitCancellation()
		} finally {
			// The entry is taken out under the lock, and the listeners are removed after the lock
			// is released.
			synchronized(this.observerTokens) { this.observerTokens.remove(list) }
				?.forEach { (query, token) -> query.removeChangeListener(token) }
		}
	}

	// endregion

	fun getObject(id: String): MutableMap<String, Any?>? {
		try {
			return this.database.getDocument(id)?.toMutable()?.toMap()?.also {
				// The stored body has no _id, so the document id is put back into the returned
				// map.
				it["_id"] = id
			} ?: run {
				Timber.w("The id passed is not associated with any document - $id")
				// A missing document gives null, while an exception gives an empty map instead.
				null
			}
		} catch (e: Exception) {
			crashlyticsSafeLogException(e)
			Timber.e(e, "Error while retrieving object")
			return mutableMapOf()
		}
	}

	/**
	 * The tenant is the current user's client code, or null without authentication settings.
	 */
	val tenant: String?
		get() = this.authenticationSettings?.clientcode

	// endregion

	fun makeGeoCursor(
		metaModel: BaseMetaModel,
		geoRect: RectF,
		locationKey: String,
		tagKey: String?,
		startDate: DateTime?,
		endDate: DateTime?,
		tags: List<String>?
	): List<Map<String, Any?>> {
		try {
			val additionalWhere: MutableList<Expression> = mutableListOf()

			metaModel.dateKeyPath?.
				let {
					// Both dates give an inclusive range, one date gives an open-ended bound, and
					// no dates add no filter. The else branch's null is discarded.
					when {
						startDate != null && endDate != null ->
							additionalWhere.add(
								Expression.property(it)
									.between(
										Expression.date(startDate.toDate()), 
										Expression.date(endDate.toDate())
									)
								)
						startDate != null ->
							additionalWhere.add(
								Expression.property(it)
									.greaterThanOrEqualTo(Expression.date(startDate.toDate())))
						endDate != null ->
							additionalWhere.add(Expression
									.property(it)
									.lessThanOrEqualTo(Expression.date(endDate.toDate())))
						else ->
							null
					}
				}

			// Each tag adds its own contains test, and the tests are ANDed, so tags ["a", "b"]
			// need both in the tag array. Without a tagKey the tags are ignored.
			tags?.forEach { tag ->
				tagKey?.apply {
					additionalWhere.add(ArrayFunction.contains(Expression.property(this), Expression.string(tag)))
				}
			}

			// The geo filter is always applied, after the date and tag filters.
			additionalWhere.add(this.makeGeoRectFilter(geoRect, locationKey))

			return this@DatabaseWrapper.makeQuery(
				listOf(metaModel), 
				additionalWhereExpressions = additionalWhere.toList())?.
					execute()?.
					allResults()?.
					map { result ->
						result.toMap()
					}
					?: listOf()
		} catch (e: Exception) {
					Timber.e(e, "Error retrieving objects for collection %s", metaModel.collection?.name)

			return listOf()
		}

	}

	/**
	 * Creates a database query over the documents of the given MetaModels that the current user may read. Projecting properties can be specified to select only part of each document.
	 *  @param metaModels The list of MetaModels to create the Query from
	 *  @param sortByKeyPath Optional customizable keyPath for sorting the result (Defaults to null)
	 *  @param sortAscending Controls if the results should be sorted ascending or descending (Defaults to true)
	 *  @param searchText Optional String used to filter the query by the objects matching text located in `searchable_text`
	 *  @param additionalWhereExpressions Optional CouchbaseLite compatible expressions used to filter the search results.
	 *  @param additionalMetaModelWhereExpression An optional CouchbaseLite compatible expression that can be set per MetaModel.
	 *  @param limit Optional maximum number of results
	 *  @param offset Optional number of results to skip when a limit is set (Defaults to 0)
	 *  @param selectionExpression Optional projection; by default the projection key paths of the MetaModels are used
	 */
	fun makeQuery(
		metaModels: List<BaseMetaModel>,
		sortByKeyPath: String? = null,
		sortAscending: Boolean = true,
		searchText: String? = null,
		additionalWhereExpressions: List<Expression>? = null,
		additionalMetaModelWhereExpression: ((BaseMetaModel) -> Expression?)? = null,
		limit: Int? = null,
		offset: Int? = null,
		selectionExpression: List<SelectResult>? = null
	): Query? {
		// An explicit selection wins; otherwise only the first segment of each model's projection
		// key path is selected, with duplicates removed. Paths "details.name", "details.date" and
		// "id" give "details" and "id".
		val projectionKeyPaths = (selectionExpression ?: run {
			metaModels.fold(mutableListOf<String>()) { acc, metaModel ->
				acc.addAll(metaModel.projectionKeyPaths ?: listOf())
				acc
			}
			.map {
				it.split(".").first()
			}
			.distinct()
			.map {
				SelectResult.property(it)
			}
		} ?: listOf(SelectResult.all())).toTypedArray()

		val db = this.database

		// Create search index if it doesn't already exist
		if (!db.indexes.contains("searchable_text")) {
			try {
				db.createIndex("searchable_text", IndexBuilder.fullTextIndex(FullTextIndexItem.property("searchable_text")))
			} catch (error: CouchbaseLiteException) {
				Timber.e(error, "Failed to index searchable text")
			}
		}

		// Each model matches on its view name, ANDed with its own extra expression if one is
		// given, and the models are then ORed together.
		val compoundWhere = metaModels.
			map {
				var expression = Expression
					.property("mn_view")
					.equalTo(Expression.string(it.view?.name))
				additionalMetaModelWhereExpression?.invoke(it)?.let { extraExpression ->
					expression = expression.and(extraExpression)
				}
				expression
			}.
			combineWithOrExpression() 
			?:
			return null

		// Read access is always ANDed in, so no query built here returns documents the user may
		// not read.
		var compoundWhereExpression = compoundWhere.and(this.isAccessAllowed(SecureAccessType.read))

		// "Foo" becomes the pattern "%foo%"; any % or _ in the text also works as a wildcard.
		searchText?.let {
			compoundWhereExpression = compoundWhereExpression.and(
				// Both sides are lowercased for a case-insensitive match
				Function.lower(Expression.property("searchable_text")).like(Expression.string("%${it.toLowerCase()}%")))
		}

		// Extra expressions are ANDed one after another, so every one of them must hold.
		additionalWhereExpressions?.forEach {
			compoundWhereExpression = compoundWhereExpression.and(it)
		}

		// optional sorting
		val sortOrdering = sortByKeyPath?.takeIf {
			it.isNotBlank()
		}?.let {
			val ordering = Ordering.property(it)
			if (sortAscending) ordering.ascending() else ordering.descending()
		}

		val selectStatement = QueryBuilder
			.select(*projectionKeyPaths)
			.from(DataSource.database(db))
			.where(compoundWhereExpression)

		val query = if (limit != null) {
			// A limit without an offset starts at row 0; an offset without a limit is ignored.
			selectStatement.limit(Expression.intValue(limit), offset?.let { offset1 -> Expression.intValue(offset1) } ?: Expression.intValue(0))
		} else {
			selectStatement
		}

		// With non-blank search text the sort is skipped and the unsorted query, limited if a
		// limit was given, is returned.
		if (searchText?.isNotBlank() == true) {
			return query
		}

		return if (sortOrdering != null) {
			// Built again from the select statement, because the ordering has to come before the
			// limit.
			val sortQuery = selectStatement
				.orderBy(sortOrdering)
			return if (limit != null) {
				sortQuery.limit(Expression.intValue(limit), offset?.let { offset1 ->
					Expression.intValue(
						offset1
					)
				} ?: Expression.intValue(0))
			} else {
				sortQuery
			}
		} else {
			// Return without sorting
			query
		}
	}

	fun reset() {
		// Only closes the handle; deleteLocalDatabase is what reopens a database.
		this.database.close()
	}

	/**
	 * Adds a full-text index on the model's name path and a value index on its date path. A
	 * failure on the first one skips the second.
	 */
	fun runIndexing(metaModel: BaseMetaModel) {
		try {
			metaModel.nameKeyPath?.let {
				this.database.createIndex(this.getIndexName(metaModel, it), IndexBuilder.fullTextIndex(FullTextIndexItem.property(it)))
			}
			metaModel.dateKeyPath?.let {
				this.database.createIndex(this.getIndexName(metaModel, it), IndexBuilder.valueIndex(ValueIndexItem.property(it)))
			}
		} catch (error: CouchbaseLiteException) {
			Timber.e(error, "Failed to index view")
		}
	}

	/**
	 * Runs on the IO dispatcher and saves each item on its own, not in one batch; the per-item
	 * results are ignored.
	 */
	suspend fun saveBatch(items: List<DatabaseUpsertRequest>) = withContext(Dispatchers.IO) {
		items.forEach { saveObject(it) }
	}

	fun saveObject(upsertRequest: DatabaseUpsertRequest): Boolean {
		try {
			// Merges into the stored document when one exists; otherwise it starts from an empty
			// document with this id.
			val doc = this.database.getDocument(upsertRequest.id)?.toMutable()
				?: MutableDocument(upsertRequest.id)

			// A copy, so the request's own map is never changed by the keys added below.
			val setDictionaryMap = HashMap(upsertRequest.setDictionary)
			try {
				// Stores an empty set under this key; ensureValueCompatibleWithCBL turns it into
				// an empty list when it is saved.
				setDictionaryMap["mn_cbl_dkp"] = hashSetOf<Any?>()
				setDictionaryMap["_id"] = upsertRequest.id
			} catch (error: UnsupportedOperationException) {
				Timber.e(error, "Error saving object")

				return false
			}
			val reusedDict = doc.toMap()
			// Each key is treated as a key path and forced into the existing body, so only the
			// named fields change and the rest of the document stays as it was.
			setDictionaryMap.forEach { (key, value) ->
				val safeValue = ensureValueCompatibleWithCBL(value)
				MapUtils.forceSetValueForKeyPath(key, safeValue, reusedDict)
			}
			// The id was set only for the merge; it and _rev are dropped before the body is saved
			// under the document id.
			reusedDict.remove("_id")
			reusedDict.remove("_rev")
			val updatedDocument = MutableDocument(doc.id, reusedDict)
			this@DatabaseWrapper.database.save(updatedDocument)
		} catch (exception: Exception) {
			Timber.w(exception, "Error while saving object")
			// Any failure is logged and reported as false, and the database is not changed.
			return false
		}
		return true
	}

	fun updateSecuritySettings() {
		val current = this.getObject("database_meta_object")
		// Security settings are copied into the in-memory meta object only when the stored object
		// has a recent user domain; otherwise the defaults are kept.
		MapUtils.
			constructObject(current, DatabaseMetaObject(), DatabaseMetaObject())?.
			let { databaseMetaObject ->
				if (databaseMetaObject.recentUserDomain != null) {
					MapUtils.updateObject(databaseMetaObject.toJSON(), this.metaObject)
				}
			}
	}

	/**
	 * Performs the upsert operation of a whole batch
	 *
	 * @param jsons The batch of documents
	 * @param batchSizeNotification When at most 1, the callback is also fired after every single document
	 * @param batchCompletedCallback Receives the number of processed documents
	 * @param transformation Optional transformation applied to each document before it is saved
	 */
	fun upsertBatch(
		jsons: List<Map<String, Any?>>,
		batchSizeNotification: Int,
		batchCompletedCallback: CompletionHandler<Int>,
		transformation: ((Map<String, Any?>) -> Map<String, Any?>)? = null
	) {
		try {
			// All saves run in one batch, and upsertObject catches per-document save errors, so
			// one failed document does not abort the rest. The handler is called from inside the
			// batch.
			database.inBatch {
				upsertObjects(jsons, batchSizeNotification, batchCompletedCallback, transformation)
			}
		} catch (e: CouchbaseLiteException) {
			Timber.e("Error saving batch of documents to local db")
		}
	}

	companion object {
		const val DB_NAME = "mndb"

		@JvmStatic
		fun ensureValueCompatibleWithCBL(value: Any?): Any? {
			// Dictionary values and null pass through unchanged.
			if (value == null || value is Dictionary) {
				return value
			}
			// Arrays, lists and maps are rebuilt with every element normalized, while map keys are
			// kept. A Set comes back as a List, so setOf(1, "a") becomes listOf(1, "a") with the
			// string run through validateUTF8.
			return when (value) {
				is Array<*> -> {
					value.map { ensureValueCompatibleWithCBL(it) }.toTypedArray()
				}
				is Map<*, *> -> {
					value.mapValues { ensureValueCompatibleWithCBL(it.value) }
				}
				is List<*> -> {
					value.map { ensureValueCompatibleWithCBL(it) }
				}
				is Date -> value
				is String -> value.validateUTF8()
				is Number,
				is Boolean,
				is Blob -> value
				is Set<*> -> {
					value.map { ensureValueCompatibleWithCBL(it) }
				}
				is LinkedTreeMap<*, *> -> {
					value.mapValues { ensureValueCompatibleWithCBL(it.value) }
				}
				else -> {
					Timber.e("Unable to save value of type %s, defaulting to null", value.javaClass::getSimpleName
					)

					// Values of any other type are logged and stored as null.
					null
				}
			}
		}

		@JvmStatic
		fun swapTypeKey(json: MutableMap<String, Any?>) {
			// Swaps the values under "mn_view" and "type": {"type": "Task", "mn_view": "x"}
			// becomes {"type": "x", "mn_view": "Task"}. A missing key leaves a null entry on the
			// other side, and calling it twice restores the original.
			val type = json["mn_view"]
			json["mn_view"] = json["type"]
			json["type"] = type
		}
	}
}
