/*
 * Fills collections supplied by the caller with fixed, fully qualified class names that describe
 * injection: for each annotation, which classes have which annotated fields; which constructors
 * are annotated; which classes hold any injection point; and which types are listed as bindable.
 * Each fill method only adds to the collection it receives and returns nothing, so the caller
 * allocates and owns every map and set. The nested-map methods share one pattern: look up or
 * create the inner map for an annotation, then put one fresh name set per class. The only values
 * decided at run time are the two fragment manager entries, which depend on flags read when
 * fillBindableClasses runs. The same class names recur across tables; MainActivity, for example,
 * has view fields, injected fields and an entry in the injection point set.
 */
import com.google.inject.AnnotationDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import roboguice.fragment.FragmentUtil;

/**
 * Keeps no state of its own. Calling a method twice on the same collection adds the same names
 * again, and for the nested maps each class's set is replaced by an equal new set, so repeat calls
 * leave the contents unchanged.
 */
public class AnnotationDatabaseImpl extends AnnotationDatabase {

    /**
     * Fills a three-level structure: annotation class name, then declaring class name, then the
     * set of annotated field names. Example: "roboguice.inject.InjectView" maps
     * "cn.vallatia.sense.ui.splash.SplashActivity" to {"mainImage"}.
     */
    @Override
    public void fillAnnotationClassesAndFieldsNames(HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToFieldSet)
   {
        // The annotation key is a plain string compared exactly, so any change to its spelling or
        // package would file every field below under a different key.
        String annotationClassName = "roboguice.inject.InjectView";        
        // Reuses the inner map if the caller already stored one for this annotation, so entries
        // other classes placed there survive. A new map is created and stored only when get
        // returns null, which also covers the first call on an empty outer map.
        Map<String, Set<String>> mapClassWithInjectionNameToFieldSet = mapAnnotationToMapClassWithInjectionNameToFieldSet.get(annotationClassName);
        if (mapClassWithInjectionNameToFieldSet == null)
    	{
        	mapClassWithInjectionNameToFieldSet = new HashMap<String, Set<String>>();
        	mapAnnotationToMapClassWithInjectionNameToFieldSet.put(annotationClassName, mapClassWithInjectionNameToFieldSet);
    	}
        
        // One variable is reused, but it gets a fresh HashSet before each class. The map stores a
        // reference to the set, so adding to the previous set instead would silently change the
        // names already recorded for the previous class.
        Set<String> fieldNameSet;
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("progressBar");
        fieldNameSet.add("saveButton");
        fieldNameSet.add("gifView");
        fieldNameSet.add("imageSave");
        // put replaces any set already stored under this class name instead of merging. If the
        // caller's map held SaveImageActivity with some other field, only these four names remain
        // afterwards.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.sense.ui.detail.image_save.SaveImageActivity", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("saveBtn");
        fieldNameSet.add("nickNameText");
        fieldNameSet.add("titleBarText");
        fieldNameSet.add("avatar");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.sense.ui.login.binduserinfo.BindUserInfoActivity", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("progressView");
        fieldNameSet.add("webView");
        // The name webView also appears under OriginalPageDetailActivity and
        // ArticleDetailFragment. Each class has its own independent set, so a name shared across
        // classes is stored once per class.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.sense.ui.detail.video.WebVideoActivity", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("favoriteList");
        // Every class put in this method has at least one name; no empty set is ever stored, and a
        // single-element set like this one is the smallest case.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.sense.ui.favorite.FavoriteFragment", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("titleBarCenterText");
        fieldNameSet.add("listEmptyView");
        fieldNameSet.add("reloadView");
        fieldNameSet.add("loadingView");
        fieldNameSet.add("contentContainer");
        fieldNameSet.add("titleBarBackBtn");
        fieldNameSet.add("bottomBackBtn");
        fieldNameSet.add("titleBar");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.sense.framework.fragment.WxDataFragment", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("cacheView");
        fieldNameSet.add("favoriteView");
        fieldNameSet.add("pushImageView");
        fieldNameSet.add("avatarImage");
        fieldNameSet.add("username");
        fieldNameSet.add("mNavigationView");
        // Set membership is case-sensitive. FeedBackView keeps its capital F, and progressBar in
        // SaveImageActivity is a different string from the lowercase progressbar used by the
        // detail and video classes.
        fieldNameSet.add("FeedBackView");
        fieldNameSet.add("logoutStatus");
        fieldNameSet.add("loginStatus");
        fieldNameSet.add("mDrawerLayout");
        fieldNameSet.add("pushView");
        fieldNameSet.add("updateView");
        // MainActivity is keyed again under the Inject annotation below with a different set. The
        // two sets live in different inner maps and are never combined, so this set says nothing
        // about its non-view fields.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.sense.ui.main.MainActivity", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("loadComment");
        fieldNameSet.add("viewPager");
        fieldNameSet.add("bottomContentLayout");
        fieldNameSet.add("back");
        fieldNameSet.add("avatar");
        fieldNameSet.add("favorite");
        fieldNameSet.add("commentCount");
        fieldNameSet.add("content");
        fieldNameSet.add("title");
        fieldNameSet.add("share");
        fieldNameSet.add("authorName");
        fieldNameSet.add("galleryCount");
        fieldNameSet.add("commentImg");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.sense.ui.gallery.GalleryDetailFragment", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mainImage");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.sense.ui.splash.SplashActivity", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("registerTextLine");
        fieldNameSet.add("registerLayout");
        fieldNameSet.add("phoneNumberLogin");
        fieldNameSet.add("registerButton");
        fieldNameSet.add("fetchCode");
        fieldNameSet.add("loginTextLine");
        fieldNameSet.add("registerText");
        fieldNameSet.add("passwordLogin");
        fieldNameSet.add("loginLayout");
        fieldNameSet.add("passwordRegister");
        fieldNameSet.add("loginText");
        fieldNameSet.add("phoneNumberRegister");
        fieldNameSet.add("verificationCode");
        fieldNameSet.add("loginButton");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.sense.ui.login.phone_number.PhoneNumberLoginActivity", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("progressbar");
        fieldNameSet.add("backImg");
        fieldNameSet.add("webView");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.sense.ui.detail.originalpage.OriginalPageDetailActivity", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("sentText");
        fieldNameSet.add("loadComment");
        fieldNameSet.add("editLayout");
        fieldNameSet.add("clickView");
        fieldNameSet.add("progressbar");
        fieldNameSet.add("headerTime");
        fieldNameSet.add("articleCover");
        fieldNameSet.add("commentCount");
        fieldNameSet.add("backImg");
        fieldNameSet.add("shareImg");
        fieldNameSet.add("headerName");
        fieldNameSet.add("webView");
        fieldNameSet.add("favoriteButton");
        fieldNameSet.add("rootLayout");
        fieldNameSet.add("appBarLayout");
        fieldNameSet.add("headerImage");
        fieldNameSet.add("headerAvatar");
        fieldNameSet.add("headerImageCover");
        fieldNameSet.add("editText");
        fieldNameSet.add("headerTitle");
        fieldNameSet.add("commentImg");
        // ArticleDetailFragment is the only class that appears under all three annotations in this
        // method: twenty-one names here, four injected fields under Inject and one field under
        // InjectExtra.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.sense.ui.detail.ArticleDetailFragment", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("titleContent");
        fieldNameSet.add("tagList");
        fieldNameSet.add("backImage");
        fieldNameSet.add("titleBar");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.sense.ui.tags_list.TagsListActivity", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("senseRecyclerView");
        fieldNameSet.add("menuBtn");
        fieldNameSet.add("refreshLayout");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.sense.ui.main.content.ContentFragment", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("wxButton");
        fieldNameSet.add("closeImage");
        fieldNameSet.add("phoneRegister");
        fieldNameSet.add("qqButton");
        fieldNameSet.add("sinaButton");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.sense.ui.login.LoginActivity", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("emptyView");
        fieldNameSet.add("listView");
        fieldNameSet.add("rootLayout");
        fieldNameSet.add("editText");
        fieldNameSet.add("titleName");
        fieldNameSet.add("sendText");
        fieldNameSet.add("backImage");
        fieldNameSet.add("refreshLayout");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.sense.ui.comment.CommentFragment", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("loadComment");
        fieldNameSet.add("bottomMenu");
        fieldNameSet.add("playImage");
        fieldNameSet.add("authorAvatar");
        fieldNameSet.add("replayButton");
        fieldNameSet.add("progressbar");
        fieldNameSet.add("commentCount");
        fieldNameSet.add("favoriteButton");
        fieldNameSet.add("shareButton");
        fieldNameSet.add("backView");
        fieldNameSet.add("title");
        fieldNameSet.add("authorName");
        fieldNameSet.add("commentImg");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.sense.ui.video.VideoActivity", fieldNameSet);
       
        // The key variable is reused for the next annotation, but the inner map gets a new
        // variable. The earlier variable still refers to the InjectView map, so anything added
        // through it after this point would land under InjectView, not under Inject.
        annotationClassName = "com.google.inject.Inject";
        // Uses the same get-or-create step as for InjectView, so entries already present for
        // Inject in the caller's map are kept, apart from classes overwritten by the puts below.
        Map<String, Set<String>> mapClassWithInjectionNameToFieldSet1 = mapAnnotationToMapClassWithInjectionNameToFieldSet.get(annotationClassName);
        if (mapClassWithInjectionNameToFieldSet1 == null)
        {
            mapClassWithInjectionNameToFieldSet1 = new HashMap<String, Set<String>>();
            mapAnnotationToMapClassWithInjectionNameToFieldSet.put(annotationClassName, mapClassWithInjectionNameToFieldSet1);
        }
      
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("notificationManager");
        fieldNameSet.add("gson");
        mapClassWithInjectionNameToFieldSet1.put("cn.vallatia.sense.push.PushReceiver", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("dataManager");
        mapClassWithInjectionNameToFieldSet1.put("cn.vallatia.sense.ui.main.fragment.CategoryPresenter", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("presenter");
        mapClassWithInjectionNameToFieldSet1.put("cn.vallatia.sense.ui.favorite.FavoriteFragment", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("dataManager");
        mapClassWithInjectionNameToFieldSet1.put("cn.vallatia.sense.ui.video.VideoPresenter", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("userManager");
        mapClassWithInjectionNameToFieldSet1.put("cn.vallatia.sense.ui.login.phone_number.PhoneNumberLoginPresenter", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("updateManager");
        fieldNameSet.add("userManager");
        fieldNameSet.add("presenter");
        // Under this annotation, MainActivity lists three fields, none of which appear in its
        // InjectView set; a class's entry under one annotation is independent of its entries under
        // the others.
        mapClassWithInjectionNameToFieldSet1.put("cn.vallatia.sense.ui.main.MainActivity", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("dataManager");
        mapClassWithInjectionNameToFieldSet1.put("cn.vallatia.sense.ui.comment.CommentPresenter", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("dataManager");
        mapClassWithInjectionNameToFieldSet1.put("cn.vallatia.sense.ui.detail.ArticleDetailPresenter", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("favoriteManager");
        fieldNameSet.add("dataManager");
        mapClassWithInjectionNameToFieldSet1.put("cn.vallatia.sense.ui.gallery.GalleryDetailPresenter", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("dataManager");
        mapClassWithInjectionNameToFieldSet1.put("cn.vallatia.sense.ui.main.content.ContentPresenter", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("favoriteManager");
        fieldNameSet.add("presenter");
        fieldNameSet.add("dataManager");
        mapClassWithInjectionNameToFieldSet1.put("cn.vallatia.sense.ui.gallery.GalleryDetailFragment", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("dataManager");
        mapClassWithInjectionNameToFieldSet1.put("cn.vallatia.sense.ui.splash.SplashActivity", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("dataManager");
        mapClassWithInjectionNameToFieldSet1.put("cn.vallatia.sense.ui.main.content.MainPresenter", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("presenter");
        mapClassWithInjectionNameToFieldSet1.put("cn.vallatia.sense.ui.login.phone_number.PhoneNumberLoginActivity", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("presenter");
        mapClassWithInjectionNameToFieldSet1.put("cn.vallatia.sense.ui.main.content.MainFragment", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("dataManager");
        mapClassWithInjectionNameToFieldSet1.put("cn.vallatia.sense.ui.tags_list.TagsListPresenter", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("favoriteManager");
        fieldNameSet.add("userManager");
        fieldNameSet.add("presenter");
        fieldNameSet.add("dataManager");
        mapClassWithInjectionNameToFieldSet1.put("cn.vallatia.sense.ui.detail.ArticleDetailFragment", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("presenter");
        mapClassWithInjectionNameToFieldSet1.put("cn.vallatia.sense.ui.tags_list.TagsListActivity", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("presenter");
        mapClassWithInjectionNameToFieldSet1.put("cn.vallatia.sense.ui.main.content.ContentFragment", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("favoriteManager");
        mapClassWithInjectionNameToFieldSet1.put("cn.vallatia.sense.ui.favorite.FavoritePresenter", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("favoriteManager");
        fieldNameSet.add("userManager");
        mapClassWithInjectionNameToFieldSet1.put("cn.vallatia.sense.ui.login.LoginActivity", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("presenter");
        mapClassWithInjectionNameToFieldSet1.put("cn.vallatia.sense.ui.main.fragment.CategoryFragment", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("databaseManager");
        // FavoriteManager is recorded here for one field and again in the constructor table, as
        // are DataManager and UpdateManager further down. Those three classes each have both a
        // field entry and a constructor entry.
        mapClassWithInjectionNameToFieldSet1.put("cn.vallatia.sense.model.manager.FavoriteManager", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("userManager");
        fieldNameSet.add("presenter");
        mapClassWithInjectionNameToFieldSet1.put("cn.vallatia.sense.ui.comment.CommentFragment", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("favoriteManager");
        fieldNameSet.add("presenter");
        fieldNameSet.add("dataManager");
        mapClassWithInjectionNameToFieldSet1.put("cn.vallatia.sense.ui.video.VideoActivity", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("userManager");
        mapClassWithInjectionNameToFieldSet1.put("cn.vallatia.sense.model.manager.DataManager", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("requestManager");
        mapClassWithInjectionNameToFieldSet1.put("cn.vallatia.sense.update.UpdateManager", fieldNameSet);
       
        // This is the third and last annotation key filled by this method. Only two classes are
        // recorded under it, each with a single field.
        annotationClassName = "roboguice.inject.InjectExtra";
        Map<String, Set<String>> mapClassWithInjectionNameToFieldSet2 = mapAnnotationToMapClassWithInjectionNameToFieldSet.get(annotationClassName);
        if (mapClassWithInjectionNameToFieldSet2 == null)
        {
            mapClassWithInjectionNameToFieldSet2 = new HashMap<String, Set<String>>();
            mapAnnotationToMapClassWithInjectionNameToFieldSet.put(annotationClassName, mapClassWithInjectionNameToFieldSet2);
        }
       
        // OriginalPageDetailActivity also appears under InjectView, but not under Inject.
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("url");
        mapClassWithInjectionNameToFieldSet2.put("cn.vallatia.sense.ui.detail.originalpage.OriginalPageDetailActivity", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("itemId");
        mapClassWithInjectionNameToFieldSet2.put("cn.vallatia.sense.ui.detail.ArticleDetailFragment", fieldNameSet);
       
    }

    /**
     * Adds nothing and creates no annotation key, so the caller's map is left exactly as it was
     * passed in, whether it was empty or already filled.
     */
    @Override
    public void fillAnnotationClassesAndMethods(HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToMethodsSet)
   {
       
    }

    /**
     * Records annotated constructors under the Inject key only. It uses the same get-or-create
     * step for the inner map and one fresh set per class as the field method, and the same rule
     * applies: put replaces any set already stored for a class.
     */
    @Override
    public void fillAnnotationClassesAndConstructors(HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToConstructorsSet)
   {
        String annotationClassName = "com.google.inject.Inject";
        Map<String, Set<String>> mapClassWithInjectionNameToConstructorSet = mapAnnotationToMapClassWithInjectionNameToConstructorsSet.get(annotationClassName);
        if (mapClassWithInjectionNameToConstructorSet == null)
    	{
        	mapClassWithInjectionNameToConstructorSet = new HashMap<String, Set<String>>();
        	mapAnnotationToMapClassWithInjectionNameToConstructorsSet.put(annotationClassName, mapClassWithInjectionNameToConstructorSet);
    	}
        
        Set<String> constructorSet;
      
        // Each string is the constructor name <init>, a colon, and then a type name. All four
        // entries here carry exactly one type name.
        constructorSet = new HashSet<String>();
        constructorSet.add("<init>:javax.inject.Provider");
        mapClassWithInjectionNameToConstructorSet.put("cn.vallatia.sense.user.UserManager", constructorSet);
        constructorSet = new HashSet<String>();
        constructorSet.add("<init>:javax.inject.Provider");
        mapClassWithInjectionNameToConstructorSet.put("cn.vallatia.sense.model.manager.FavoriteManager", constructorSet);
        constructorSet = new HashSet<String>();
        constructorSet.add("<init>:javax.inject.Provider");
        mapClassWithInjectionNameToConstructorSet.put("cn.vallatia.sense.model.manager.DataManager", constructorSet);
        constructorSet = new HashSet<String>();
        // UpdateManager names com.google.inject.Provider, while the other three name
        // javax.inject.Provider. These are different strings, and fillBindableClasses lists both
        // types.
        constructorSet.add("<init>:com.google.inject.Provider");
        mapClassWithInjectionNameToConstructorSet.put("cn.vallatia.sense.update.UpdateManager", constructorSet);
       
    }

    /**
     * Adds a flat set of class names. Because the target is a HashSet, a name that is already
     * present is ignored. The names here are exactly the classes keyed in the field and
     * constructor tables above, thirty-three in all, with no extra names and none left out.
     */
    @Override
    public void fillClassesContainingInjectionPointSet(HashSet<String> classesContainingInjectionPointsSet)
   {
    	// classes that declare injection points
    	
    	classesContainingInjectionPointsSet.add("cn.vallatia.sense.ui.login.binduserinfo.BindUserInfoActivity");
    	classesContainingInjectionPointsSet.add("cn.vallatia.sense.ui.detail.video.WebVideoActivity");
    	classesContainingInjectionPointsSet.add("cn.vallatia.sense.framework.fragment.WxDataFragment");
    	classesContainingInjectionPointsSet.add("cn.vallatia.sense.ui.video.VideoPresenter");
    	classesContainingInjectionPointsSet.add("cn.vallatia.sense.ui.main.MainActivity");
    	classesContainingInjectionPointsSet.add("cn.vallatia.sense.ui.gallery.GalleryDetailPresenter");
    	classesContainingInjectionPointsSet.add("cn.vallatia.sense.ui.login.phone_number.PhoneNumberLoginActivity");
    	classesContainingInjectionPointsSet.add("cn.vallatia.sense.ui.detail.originalpage.OriginalPageDetailActivity");
    	classesContainingInjectionPointsSet.add("cn.vallatia.sense.ui.main.content.ContentFragment");
    	classesContainingInjectionPointsSet.add("cn.vallatia.sense.ui.detail.image_save.SaveImageActivity");
    	classesContainingInjectionPointsSet.add("cn.vallatia.sense.push.PushReceiver");
    	classesContainingInjectionPointsSet.add("cn.vallatia.sense.ui.favorite.FavoriteFragment");
    	classesContainingInjectionPointsSet.add("cn.vallatia.sense.ui.main.fragment.CategoryPresenter");
    	classesContainingInjectionPointsSet.add("cn.vallatia.sense.ui.login.phone_number.PhoneNumberLoginPresenter");
    	classesContainingInjectionPointsSet.add("cn.vallatia.sense.ui.comment.CommentPresenter");
    	classesContainingInjectionPointsSet.add("cn.vallatia.sense.ui.detail.ArticleDetailPresenter");
    	classesContainingInjectionPointsSet.add("cn.vallatia.sense.ui.gallery.GalleryDetailFragment");
    	classesContainingInjectionPointsSet.add("cn.vallatia.sense.ui.main.content.ContentPresenter");
    	classesContainingInjectionPointsSet.add("cn.vallatia.sense.ui.main.content.MainPresenter");
    	classesContainingInjectionPointsSet.add("cn.vallatia.sense.ui.splash.SplashActivity");
    	// UserManager has no annotated fields in the tables above. Its place here matches its
    	// single entry in the constructor table.
    	classesContainingInjectionPointsSet.add("cn.vallatia.sense.user.UserManager");
    	classesContainingInjectionPointsSet.add("cn.vallatia.sense.ui.main.content.MainFragment");
    	classesContainingInjectionPointsSet.add("cn.vallatia.sense.ui.tags_list.TagsListPresenter");
    	classesContainingInjectionPointsSet.add("cn.vallatia.sense.ui.detail.ArticleDetailFragment");
    	classesContainingInjectionPointsSet.add("cn.vallatia.sense.ui.tags_list.TagsListActivity");
    	classesContainingInjectionPointsSet.add("cn.vallatia.sense.ui.favorite.FavoritePresenter");
    	classesContainingInjectionPointsSet.add("cn.vallatia.sense.ui.login.LoginActivity");
    	classesContainingInjectionPointsSet.add("cn.vallatia.sense.ui.main.fragment.CategoryFragment");
    	classesContainingInjectionPointsSet.add("cn.vallatia.sense.model.manager.FavoriteManager");
    	classesContainingInjectionPointsSet.add("cn.vallatia.sense.ui.comment.CommentFragment");
    	classesContainingInjectionPointsSet.add("cn.vallatia.sense.ui.video.VideoActivity");
    	// DataManager is listed once, even though it has both a field entry and a constructor
    	// entry; a flat set records only whether a class is present.
    	classesContainingInjectionPointsSet.add("cn.vallatia.sense.model.manager.DataManager");
    	classesContainingInjectionPointsSet.add("cn.vallatia.sense.update.UpdateManager");
   }

    /**
     * Adds a flat set of type names that mixes platform widgets, support library widgets, the
     * app's presenters and managers, both Provider interfaces, String, Gson and
     * NotificationManager. The target is a HashSet, so order does not matter and duplicates are
     * ignored.
     */
    @Override
    public void fillBindableClasses(HashSet<String> injectedClasses)
   {
    	// types that get injected, plus fragment managers when available
    	
    	injectedClasses.add("javax.inject.Provider");
    	// Presenter classes appear both here and, for the ones that have injected fields of their
    	// own, as keys in the injection tables above; the two lists serve different collections.
    	injectedClasses.add("cn.vallatia.sense.ui.video.VideoPresenter");
    	injectedClasses.add("cn.vallatia.sense.ui.gallery.GalleryDetailPresenter");
    	injectedClasses.add("cn.vallatia.sense.support.db.DatabaseManager");
    	injectedClasses.add("cn.vallatia.sense.ui.gallery.imageshow.BounceBackViewPager");
    	injectedClasses.add("pl.droidsonroids.gif.GifImageView");
    	// android.view.View and its subclasses such as TextView and ImageView are listed as
    	// separate strings. A set lookup by name matches only the exact entry, so one type's entry
    	// does not cover its parent or its subclasses.
    	injectedClasses.add("android.view.View");
    	injectedClasses.add("android.support.v4.widget.DrawerLayout");
    	// This is the second Provider entry; javax.inject.Provider was added first. Both strings
    	// are needed to match the two constructor entries that name different Provider types.
    	injectedClasses.add("com.google.inject.Provider");
    	injectedClasses.add("cn.vallatia.sense.support.widget.SlidingWebView");
    	injectedClasses.add("android.support.design.widget.AppBarLayout");
    	injectedClasses.add("android.widget.FrameLayout");
    	injectedClasses.add("android.widget.ListView");
    	injectedClasses.add("android.widget.ImageView");
    	injectedClasses.add("android.widget.LinearLayout");
    	injectedClasses.add("android.widget.ToggleButton");
    	injectedClasses.add("cn.vallatia.common.volley.RequestManager");
    	injectedClasses.add("cn.vallatia.sense.ui.main.fragment.CategoryPresenter");
    	injectedClasses.add("cn.vallatia.sense.ui.login.phone_number.PhoneNumberLoginPresenter");
    	injectedClasses.add("cn.vallatia.sense.ui.detail.ArticleDetailPresenter");
    	injectedClasses.add("cn.vallatia.sense.ui.comment.CommentPresenter");
    	// String is listed next to library types such as Gson; a set entry records only the type
    	// name, not where or how the type is used.
    	injectedClasses.add("java.lang.String");
    	injectedClasses.add("com.google.gson.Gson");
    	injectedClasses.add("cn.vallatia.sense.ui.main.content.ContentPresenter");
    	injectedClasses.add("android.widget.TextView");
    	injectedClasses.add("android.app.NotificationManager");
    	injectedClasses.add("android.support.v4.widget.SwipeRefreshLayout");
    	injectedClasses.add("cn.vallatia.sense.support.widget.SenseRecyclerView");
    	injectedClasses.add("android.webkit.WebView");
    	injectedClasses.add("cn.vallatia.sense.ui.main.content.MainPresenter");
    	injectedClasses.add("cn.vallatia.sense.user.UserManager");
    	injectedClasses.add("cn.vallatia.sense.ui.tags_list.TagsListPresenter");
    	injectedClasses.add("cn.vallatia.sense.ui.main.MainPresenter");
    	injectedClasses.add("cn.vallatia.sense.ui.favorite.FavoritePresenter");
    	injectedClasses.add("android.widget.EditText");
    	injectedClasses.add("android.widget.ProgressBar");
    	injectedClasses.add("cn.vallatia.sense.support.widget.CircleImageView");
    	injectedClasses.add("cn.vallatia.sense.model.manager.FavoriteManager");
    	injectedClasses.add("android.widget.RelativeLayout");
    	injectedClasses.add("cn.vallatia.sense.model.manager.DataManager");
    	injectedClasses.add("cn.vallatia.sense.update.UpdateManager");
    	
    	// The fragment manager types are added only when FragmentUtil reports the matching library
    	// at the moment of the call. Both, one or neither may be added; for example, with
    	// hasNative true and hasSupport false, only android.app.FragmentManager is added.
    	if (FragmentUtil.hasNative) {
    		injectedClasses.add("android.app.FragmentManager");
    	} 
    	// This is a separate if, not an else-if, so both fragment manager names are added when
    	// both flags are true.
    	if (FragmentUtil.hasSupport) {
    		injectedClasses.add("android.support.v4.app.FragmentManager");
    	}  
   }

}
