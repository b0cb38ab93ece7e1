/*
 * Builds a model object from a string-keyed map, choosing the constructor by comparing the
 * requested class against a fixed list of 38 model types. A null map returns the caller's fallback
 * at once. An unlisted class is logged as an error and also returns the fallback. A match calls
 * that type's map-taking constructor, and the result is cast to T. The class keeps no state, so
 * calls are independent.
 */
package com.gallaza.constellation.factories;

import com.gallaza.constellation.components.models.ObjectSnippet;
import com.gallaza.constellation.components.models.authenticationsettings.AuthenticationSettings;
import com.gallaza.constellation.components.models.authenticationsettings.Permissions;
import com.gallaza.constellation.components.models.authenticationsettings.TenantRoles;
import com.gallaza.constellation.components.models.embeddedmnobjects.Address;
import com.gallaza.constellation.components.models.embeddedmnobjects.AssociatedObject;
import com.gallaza.constellation.components.models.embeddedmnobjects.Location;
import com.gallaza.constellation.components.models.embeddedmnobjects.MetaData;
import com.gallaza.constellation.components.models.embeddedmnobjects.Security;
import com.gallaza.constellation.components.models.usersettings.BaseLayer;
import com.gallaza.constellation.components.models.usersettings.MobileSettings;
import com.gallaza.constellation.ui.apps.assessments.models.AssessmentAnswer;
import com.gallaza.constellation.ui.apps.assessments.models.AssessmentChoice;
import com.gallaza.constellation.ui.apps.assessments.models.AssessmentQuestion;
import com.gallaza.constellation.ui.apps.assessments.models.AssessmentSection;
import com.gallaza.constellation.ui.apps.assessments.models.AssessmentSubsection;
import com.gallaza.constellation.ui.apps.assessments.models.AssetCopy;
import com.gallaza.constellation.ui.apps.assets.models.AssetDetails;
import com.gallaza.constellation.ui.apps.assets.models.AssetOverview;
import com.gallaza.constellation.ui.apps.assets.models.hazmat.Hazmat;
import com.gallaza.constellation.ui.apps.assets.models.hazmat.HazmatItem;
import com.gallaza.constellation.ui.apps.fieldreports.models.CompactFieldReport;
import com.gallaza.constellation.ui.apps.fieldreports.models.FieldReport;
import com.gallaza.constellation.ui.apps.incidents.models.IncidentDetails;
import com.gallaza.constellation.ui.apps.incidents.models.IncidentOverview;
import com.gallaza.constellation.ui.apps.map.models.DateFilterSettings;
import com.gallaza.constellation.ui.apps.map.models.MapSettings;
import com.gallaza.constellation.ui.apps.map.models.TagFilterSettings;
import com.gallaza.constellation.ui.apps.map.models.VisibleLayers;
import com.gallaza.constellation.ui.apps.threatstreams.models.CompactThreatStreamFilter;
import com.gallaza.constellation.ui.apps.threatstreams.models.DisplayHint;
import com.gallaza.constellation.ui.apps.threatstreams.models.ThreatStreamFilter;
import com.gallaza.constellation.ui.apps.threatstreams.models.ThreatStreamFilterSettings;
import com.gallaza.constellation.ui.apps.threatstreams.models.ThreatStreamSettings;
import com.gallaza.constellation.ui.other.annotations.models.Annotation;
import com.gallaza.constellation.ui.other.contact.models.Contact;
import com.gallaza.constellation.ui.other.documents.models.Document;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 *
 * DO NOT USE THIS CLASS.
 *
 * This class is made to create POJOs from dictionaries, picking the constructor by class.
 *
 */
public final class ObjectFactory {

    private static final String TAG = "ObjectFactory";

    /**
     * The requested class must match exactly, because each branch tests equals rather than
     * assignability. makePojo(map, null, Map.class) therefore misses the HashMap branch, logs, and
     * returns null. makePojo(map, null, Location.class) returns new Location(map). A subclass of a
     * listed model is not matched either.
     */
    @Deprecated
    public static <T> T makePojo(Map<String, Object> dictionary, T fallback, Class<T> tClass){

        // This check comes before tClass is read. A null map with a null class returns the
        // fallback without error. A non-null map with a null class throws NullPointerException at
        // the first equals call below.
        if(dictionary == null){
            return fallback;
        }

        // No class appears twice in this chain, so the order of the branches does not change which
        // constructor is picked. The cast to T is unchecked, but it holds because the object's
        // class equals tClass.
        if(tClass.equals(Document.class)){
            return (T)(new Document(dictionary));
        }
        else if(tClass.equals(Contact.class)){
            return (T)(new Contact(dictionary));
        }
        else if(tClass.equals(ObjectSnippet.class)){
            return (T)(new ObjectSnippet(dictionary));
        }
        else if(tClass.equals(Address.class)){
            return (T)(new Address(dictionary));
        }
        else if(tClass.equals(IncidentOverview.class)){
            return (T)(new IncidentOverview(dictionary));
        }
        else if(tClass.equals(IncidentDetails.class)){
            return (T)(new IncidentDetails(dictionary));
        }
        else if(tClass.equals(AssetOverview.class)){
            return (T)(new AssetOverview(dictionary));
        }
        else if(tClass.equals(AssetDetails.class)){
            return (T)(new AssetDetails(dictionary));
        }
        else if(tClass.equals(AuthenticationSettings.class)){
            return (T)(new AuthenticationSettings(dictionary));
        }
        else if(tClass.equals(Location.class)){
            return (T)(new Location(dictionary));
        }
        else if(tClass.equals(MetaData.class)){
            return (T)(new MetaData(dictionary));
        }
        else if(tClass.equals(Permissions.class)){
            return (T)(new Permissions(dictionary));
        }
        else if(tClass.equals(Security.class)){
            return (T)(new Security(dictionary));
        }
        else if(tClass.equals(TenantRoles.class)){
            return (T)(new TenantRoles(dictionary));
        }
        else if(tClass.equals(AssessmentAnswer.class)){
            return (T)(new AssessmentAnswer(dictionary));
        }
        else if(tClass.equals(AssessmentQuestion.class)){
            return (T)(new AssessmentQuestion(dictionary));
        }
        else if(tClass.equals(AssessmentChoice.class)){
            return (T)(new AssessmentChoice(dictionary));
        }
        else if(tClass.equals(AssessmentSubsection.class)){
            return (T)(new AssessmentSubsection(dictionary));
        }
        else if(tClass.equals(AssessmentSection.class)){
            return (T)(new AssessmentSection(dictionary));
        }
        else if(tClass.equals(AssetCopy.class)){
            return (T)(new AssetCopy(dictionary));
        }
        else if(tClass.equals(AssociatedObject.class)){
            return (T)(new AssociatedObject(dictionary));
        }
        else if(tClass.equals(BaseLayer.class)){
            return (T)(new BaseLayer(dictionary));
        }
        else if(tClass.equals(VisibleLayers.class)){
            return (T)(new VisibleLayers(dictionary));
        }
        else if(tClass.equals(MapSettings.class)){
            return (T)(new MapSettings(dictionary));
        }
        else if(tClass.equals(DateFilterSettings.class)){
            return (T)(new DateFilterSettings(dictionary));
        }
        else if(tClass.equals(TagFilterSettings.class)){
            return (T)(new TagFilterSettings(dictionary));
        }
        else if(tClass.equals(Hazmat.class)){
            return (T)(new Hazmat(dictionary));
        }
        else if(tClass.equals(HazmatItem.class)){
            return (T)(new HazmatItem(dictionary));
        }
        else if(tClass.equals(MobileSettings.class)){
            return (T)(new MobileSettings(dictionary));
        }
        else if(tClass.equals(Annotation.class)){
            return (T)(new Annotation(dictionary));
        }
        else if(tClass.equals(HashMap.class)){
            // This branch copies the map's entries into a new HashMap rather than returning the
            // caller's map. Later puts on the result leave the input untouched, but nested values
            // are shared.
            return (T)(new HashMap<String, Object>(dictionary));
        }
        else if(tClass.equals(ThreatStreamFilter.class)){
            return (T)(new ThreatStreamFilter(dictionary));
        }
        else if(tClass.equals(CompactThreatStreamFilter.class)){
            return (T)(new CompactThreatStreamFilter(dictionary));
        }
        else if(tClass.equals(ThreatStreamSettings.class)){
            return (T)(new ThreatStreamSettings(dictionary));
        }
        else if(tClass.equals(ThreatStreamFilterSettings.class)){
            return (T)(new ThreatStreamFilterSettings(dictionary));
        }
        else if(tClass.equals(DisplayHint.class)){
            return (T)(new DisplayHint(dictionary));
        }
        else if(tClass.equals(FieldReport.class)){
            return (T)(new FieldReport(dictionary));
        }
        else if(tClass.equals(CompactFieldReport.class)){
            return (T)(new CompactFieldReport(dictionary));
        }

        // Reached only when no branch matched and the map was non-null. The message names the
        // class by its simple name, without its package.
        Timber.e("Failed to created object: Unaccounted class - " + tClass.getSimpleName());

        // The fallback is returned as given and may be null, so callers must handle whatever
        // default they passed in.
        return fallback;
    }
}
