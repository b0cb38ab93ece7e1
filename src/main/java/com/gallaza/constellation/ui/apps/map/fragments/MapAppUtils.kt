/*
 * Keeps a Mapbox style in step with one data layer's map items. Markers go into a single GeoJSON
 * point source, which can be clustered, and each polygon gets its own source and fill layer.
 * upsertBasicDataLayer splits the caller's list by geometry type and hands points to upsertMarkers
 * and polygons to upsertPolygons. Each of these first clears what an earlier call left, then adds
 * sources before the layers that read them. Every source and layer id starts with the data layer's
 * key, and removal finds them again by substring match on that key, so the id scheme and the
 * removal filters must change together.
 */
package com.gallaza.constellation.ui.apps.map.fragments

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.gson.JsonObject
import com.gallaza.constellation.ui.apps.map.models.BasicDataLayer
import com.gallaza.constellation.ui.apps.map.models.DataLayer
import com.gallaza.constellation.utils.StyleUtils
import com.gallaza.constellation.utils.validateUTF8
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.style.expressions.Expression
import com.mapbox.mapboxsdk.style.expressions.Expression.all
import com.mapbox.mapboxsdk.style.expressions.Expression.eq
import com.mapbox.mapboxsdk.style.expressions.Expression.exponential
import com.mapbox.mapboxsdk.style.expressions.Expression.get
import com.mapbox.mapboxsdk.style.expressions.Expression.interpolate
import com.mapbox.mapboxsdk.style.expressions.Expression.literal
import com.mapbox.mapboxsdk.style.expressions.Expression.neq
import com.mapbox.mapboxsdk.style.expressions.Expression.stop
import com.mapbox.mapboxsdk.style.layers.CircleLayer
import com.mapbox.mapboxsdk.style.layers.FillLayer
import com.mapbox.mapboxsdk.style.layers.Layer
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.circleColor
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.circleOpacity
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.circleRadius
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.circleStrokeColor
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.circleStrokeWidth
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.fillColor
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.fillOpacity
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconColor
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconImage
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.textAllowOverlap
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.textField
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.textIgnorePlacement
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.textSize
import com.mapbox.mapboxsdk.style.layers.PropertyValue
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.sources.GeoJsonOptions
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.mapbox.mapboxsdk.style.sources.Source
import dev.percula.ktx.getColorCompat
import kotlin.math.roundToInt

object MapAppUtils {

    /**
     * Suffixes appended to the data layer key to form style layer ids, e.g. key "trees" gives
     * "treescluster", "treesclusterCount" and "treesmarker" followed by an icon id.
     */
    object LayerId {
        const val CLUSTER = "cluster"
        const val CLUSTER_COUNT = "clusterCount"
        const val MARKER = "marker"
    }


    /**
     * Markers come off first. removeMarkers also drops the polygon fill layers because their ids
     * contain the key, and removePolygons then clears the polygon sources.
     */
    @JvmStatic
    fun removeBasicDataLayer(map: MapboxMap, dataLayer: BasicDataLayer) {
        removeMarkers(map, dataLayer)
        removePolygons(map, dataLayer)
    }

    /**
     * Removes the drawable icon images, then every style layer whose id contains the key (cluster,
     * count, marker and polygon layers alike), then the point source. Layers go before the source
     * because Mapbox does not remove a source that a layer still uses.
     */
    private fun removeMarkers(map: MapboxMap, dataLayer: DataLayer) {
        val sourceId = dataLayer.key

        if (dataLayer is BasicDataLayer) {
            dataLayer.associatedIconDrawables
                ?.map { it.toString() }
                ?.forEach {
                    map.style?.removeImage(it)
                }
        }

        // filter builds a separate list, so removing layers from the style inside forEach does not
        // change what is being iterated.
        val styleLayersToRemove = map.style?.layers?.filter {
            it.id.contains(sourceId)
        }

        if (styleLayersToRemove != null) {
            styleLayersToRemove.forEach {
                map.style?.removeLayer(it)
            }
        }

        map.style?.removeSource(sourceId)
    }

    private fun removePolygons(map: MapboxMap, dataLayer: DataLayer) {
        // The "_polygon_" suffix matches both the per-item sources (key_polygon_<id>) and the
        // layers (key_polygon_layer_<id>) that upsertPolygons creates.
        val sourceId = dataLayer.key + "_polygon_"

        // Remove all style layers that contain the source_id in the name
        val styleLayersToRemove = map.style?.layers?.filter {
            it.id.contains(sourceId)
        }
        styleLayersToRemove?.forEach {
            map.style?.removeLayer(it)
        }

        // Remove all sources that contain the source_id in the name
        val relevantSources = map.style?.sources?.filter {
            it.id.contains(sourceId)
        }
        relevantSources?.forEach {
            map.style?.removeSource(it)
        }
    }

    /**
     * Polygons are taken out of the caller's list itself, so on return items holds only
     * non-polygon entries. Markers are upserted before polygons because removeMarkers also deletes
     * the polygon layers; the reverse order would leave the polygons with no layers.
     */
    @JvmStatic
    fun upsertBasicDataLayer(
        context: Context,
        map: MapboxMap,
        dataLayer: DataLayer,
        items: MutableList<MapItem>,
        cluster: Boolean
    ) {
        val itemsToRemoveByIndex = mutableListOf<MapItem>()
        var i = 0
        // i advances only when nothing is removed, since removeAt shifts the next element into
        // slot i. For [P, M, P] the loop removes P at 0, steps past M, then removes the P now at
        // 1, leaving [M].
        while (i < items.size) {
            if (items[i].mapItemType == MapItem.Type.POLYGON) {
                itemsToRemoveByIndex.add(items.removeAt(i))
            } else {
                i++
            }
        }
        upsertMarkers(context, map, dataLayer, items, cluster)
        upsertPolygons(map, dataLayer, itemsToRemoveByIndex)
    }

    private fun upsertMarkers(context: Context, map: MapboxMap, dataLayer: DataLayer, items: List<MapItem>, cluster: Boolean) {
        // Clears the earlier point source and every layer containing the key, so the source id is
        // free again.
        if (map.style?.getSource(dataLayer.key) != null) removeMarkers(map, dataLayer)

        val source = makePointSource(dataLayer.key, items, cluster)

        // The test is == false, so a null style also lands in the else branch, where every ?. call
        // then does nothing.
        if (map.style?.sources?.any { it.id == source.id } == false) {
            map.style?.addSource(source)
            // Layers stack in the order added: markers, then cluster circles, then the counts
            // drawn on top of the circles.
            addMarkerStyleLayer(context, map, dataLayer, items)
            addClusterStyleLayer(context, map, dataLayer)
            addClusterCountStyleLayer(map, dataLayer)
        } else {
            // Handle source already added
            timber.log.Timber.v("source ${source.id} already added")
            addMarkerStyleLayer(context, map, dataLayer, items)
            addClusterStyleLayer(context, map, dataLayer)
            addClusterCountStyleLayer(map, dataLayer)
        }
    }

    private fun upsertPolygons(map: MapboxMap, dataLayer: DataLayer, items: List<MapItem>) {

        val sourceId = dataLayer.key + "_polygon_"

        removePolygons(map, dataLayer)

        // All sources are added before any layer, so each fill layer finds its source.
        val sources: Array<Source> = items.map {
            makePolygonSource(sourceId, it)
        }.toTypedArray()
        sources.forEach { map.style?.addSource(it) }

        val layers: Array<Layer> = items.map {
            // Layer id key_polygon_layer_<id> reads source key_polygon_<id>. Every polygon is
            // filled black at 0.2 opacity.
            makePolygonLayer(sourceId + "layer_" + it.mapItemId, sourceId + it.mapItemId, "#000000")
        }.toTypedArray()

        layers.forEach {
            map.style?.addLayer(it)
        }
    }

    private fun addMarkerStyleLayer(context: Context, map: MapboxMap, layer: DataLayer, items: List<MapItem>) {
        // Each distinct https URL is downloaded once. The URL serves both as the style image id
        // and as the iconName value that its marker layer filters on.
        val customIconNames = getCustomIconNames(items)
        customIconNames.forEach { stringUrl ->
            // Download the custom icon with Glide and add it to the style once loaded
            Glide.with(context)
                .asBitmap()
                .load(stringUrl)
                .listener(object : RequestListener<Bitmap> {
                    // Returning false lets Glide carry on with its default failure handling, and
                    // no image or layer is added for that URL.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }

                    override fun onResourceReady(
                        resource: Bitmap?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // This runs after upsertMarkers has returned, so the URL's layer is added
                        // above the cluster and count layers. It is added only if the map still
                        // has a style at that point.
                        if (resource != null) {
                            map.style?.addImage(stringUrl, resource)
                            map.style?.addLayer(
                                makeMarkerLayer(getCustomIconLayerName(layer, stringUrl), layer.key, stringUrl)
                            )
                        }
                        return false
                    }
                })
                .submit()
        }

        // Drawable icons are added at once. The resource id as a string is the image id, which
        // removeMarkers later uses to remove the image, and features whose iconName equals that
        // string are drawn with it.
        layer.associatedIconDrawables.forEach { resourceId ->
            val icon: Bitmap = StyleUtils.getBitmapFromVectorDrawable(context.resources, resourceId)
            map.style?.addImage(resourceId.toString(), icon)
            val markerLayer =
                makeMarkerLayer(layer.key + LayerId.MARKER + resourceId, layer.key, resourceId.toString())
            map.style?.addLayer(markerLayer)
        }
    }

    private fun addClusterStyleLayer(context: Context, map: MapboxMap, layer: DataLayer) {
        val clusterLayer = makeClusterLayer(
            context,
            layer.key + LayerId.CLUSTER,
            layer.key,
            layer.clusterTintColor
        )
        map.style?.addLayer(clusterLayer)
    }

    private fun addClusterCountStyleLayer(map: MapboxMap, layer: DataLayer) {
        val clusterCountStyleLayer = makeClusterCountLayer(
            layer.key + LayerId.CLUSTER_COUNT,
            layer.key
        )
        map.style?.addLayer(clusterCountStyleLayer)
    }

    /**
     * Exponential base 1 is linear interpolation on point_count: 15 up to 10 points and 21 at 500.
     * So 255 points gives 15 + 245/490 × 6 = 18, and counts past 500 stay at 21.
     */
    private fun getCircleRadius(): PropertyValue<*> {
        return circleRadius(
            interpolate(
                exponential(1f), get("point_count"),
                stop(0, literal(15f)),
                stop(10, literal(15f)),
                stop(500, literal(21f))
            )
        )
    }

    /**
     * The stroke uses the same linear scale: 4.4 up to 10 points and 8 from 500 on. So 255 points
     * gives 4.4 + 0.5 × 3.6 = 6.2.
     */
    private fun getCircleStrokeWidth(): PropertyValue<*> {
        return circleStrokeWidth(
            interpolate(
                exponential(1f), get("point_count"),
                stop(0, 4.4f),
                stop(10, 4.4f),
                stop(500, 8f),
                stop(Int.MAX_VALUE, 8f)
            )
        )
    }

    /**
     * color is resolved through getColorCompat on the context's resources before it becomes an
     * expression. The filter keeps only features that the clustered source marks with cluster =
     * true.
     */
    private fun makeClusterLayer(
        context: Context,
        clusterStyleLayerId: String,
        sourceId: String,
        color: Int
    ): Layer {
        return CircleLayer(clusterStyleLayerId, sourceId).withProperties(
            getCircleRadius(),
            getCircleStrokeWidth(),
            circleOpacity(literal(.75f)),
            circleStrokeColor(Color.parseColor("#FFFFFF")),
            circleColor(
                Expression.color(
                    context.resources.getColorCompat(
                        color,
                        null
                    )
                )
            )
        ).withFilter(eq(get("cluster"), true))
    }

    /**
     * The {point_count} token is replaced by each cluster's count. Allowing overlap and ignoring
     * placement keep the number shown even where it collides with other symbols.
     */
    private fun makeClusterCountLayer(clusterCountStyleLayerId: String, sourceId: String): Layer {
        return SymbolLayer(clusterCountStyleLayerId, sourceId)
            .withProperties(
                textSize(14f),
                textAllowOverlap(true),
                textIgnorePlacement(true),
                textField("{point_count}")
            ).withFilter(eq(get("cluster"), true))
    }

    /**
     * There is one symbol layer per icon, and it shows only unclustered features whose iconName
     * equals bitmapId, the same id as the style image it draws. A feature with no cluster property
     * passes neq, so plain points match.
     */
    private fun makeMarkerLayer(individualMarkerLayerId: String, sourceId: String, bitmapId: String): Layer {
        return SymbolLayer(individualMarkerLayerId, sourceId)
            .withProperties(
                iconImage(bitmapId),
                iconColor(Color.parseColor("#2F2F2F"))
            )
            .withFilter(
                all(
                    eq(get("iconName"), bitmapId),
                    neq(get("cluster"), true)
                )
            )
    }

    /**
     * Follows the same key + "marker" + name pattern as the drawable layers, so the substring
     * filter in removeMarkers finds these too.
     */
    private fun getCustomIconLayerName(dataLayer: DataLayer, customIconName: String): String {
        return dataLayer.key + LayerId.MARKER + customIconName
    }

    /**
     * The "https" prefix is matched case-insensitively, so uppercase prefixes count too. distinct
     * keeps the same image from being downloaded or added twice.
     */
    private fun getCustomIconNames(items: List<MapItem>): List<String> {
        return items
            .filter { it.iconName.startsWith("https", ignoreCase = true) }
            .map { it.iconName }
            .distinct()
    }

    /**
     * 18.0.roundToInt() + 1 gives 19 as the cluster max zoom. With cluster false, no feature gets
     * point_count or cluster, so the cluster and count layers show nothing.
     */
    private fun makePointSource(sourceId: String, items: List<MapItem>, cluster: Boolean): Source {
        val data = items.map { makePointFeature(it) }
        return GeoJsonSource(
            sourceId,
            FeatureCollection.fromFeatures(data),
            GeoJsonOptions().apply {
                withCluster(cluster)
                withClusterMaxZoom(18.0.roundToInt() + 1)
                withClusterRadius(32)
            }
        )
    }

    /**
     * Each polygon gets a source of its own with id sourceId + mapItemId, and the layer built in
     * upsertPolygons must name that same id.
     */
    private fun makePolygonSource(sourceId: String, item: MapItem): Source {
        val feature = makePolygonFeature(item)
        // These options are built but not passed to the source
        GeoJsonOptions().withTolerance(0.8f)
        return GeoJsonSource(
            sourceId + item.mapItemId,
            feature
        )
    }

    /**
     * Uses only the first coordinate pair, taking its first value as longitude and its last as
     * latitude; a missing pair gives 0.0. For [[13.4, 52.5]] the location property joins the
     * latitude and longitude strings with no separator, giving "52.513.4".
     */
    fun makePointFeature(item: MapItem): Feature {
        val point = Point.fromLngLat(
            item.coordinates.firstOrNull()?.firstOrNull() ?: 0.0,
            item.coordinates.firstOrNull()?.lastOrNull() ?: 0.0
        )

        val properties = makeProperties(item)
        properties.addProperty("location", point.latitude().toString() + point.longitude().toString())

        return Feature.fromGeometry(point, properties, item.mapItemId)
    }

    private fun makePolygonLayer(id: String, sourceId: String, color: String): Layer {
        return FillLayer(id, sourceId)
            .withProperties(
                fillColor(Expression.color(Color.parseColor(color))),
                fillOpacity(.2f)
            )
    }

    /**
     * In each pair, index 0 is longitude and index 1 is latitude, so a pair with fewer than two
     * values throws. All pairs form one outer ring, kept in the order given.
     */
    private fun makePolygonFeature(item: MapItem): Feature {
        val pointList: MutableList<Point> = mutableListOf()
        item.coordinates.forEach {
            pointList.add(Point.fromLngLat(it[0], it[1]))
        }
        val polygon = Polygon.fromLngLats(listOf(pointList))
        return Feature.fromGeometry(polygon, makeProperties(item), item.mapItemId)
    }


    /**
     * These properties feed the layer filters, such as iconName in the marker layers. mapItemId
     * also becomes the feature id.
     */
    private fun makeProperties(item: MapItem): JsonObject {
        val properties = JsonObject()
        properties.addProperty("id", item.mapItemId)
        properties.addProperty("title", item.title.validateUTF8())
        properties.addProperty("subtitle", item.subtitle.validateUTF8())
        properties.addProperty("type", item.layerType)
        properties.addProperty("iconName", item.iconName)
        properties.addProperty("geometryType", item.mapItemType.toString())
        properties.addProperty("date", item.mapItemDate.toString())
        return properties
    }
}
