/*
 * Holds the app-wide static state (application, activity tracker, options, plugins, file resolver,
 * app metadata) that the rest of the program reads through static getters. init must run first. It
 * registers the activity tracker for lifecycle callbacks, creates the root folders and looks up
 * the app's R$raw class by reflection. It then registers entity classes and opens the database,
 * registers service metadata, and queues a background cleanup of leftover downloads. Before init,
 * every getter except options() returns null.
 */
package com.prilevex;

import android.app.Activity;
import android.app.Application;

import com.prilevex.activity.ActivityContext;
import com.prilevex.db.Database;
import com.prilevex.db.EntityRepository;
import com.prilevex.filetransfer.SysDowloadingFileStore;
import com.prilevex.filetransfer.SysDownloadingFile;
import com.prilevex.filetransfer.SysDownloadingFileDB;
import com.prilevex.http.ServiceMetadata;
import com.prilevex.io.FileLocationResolver;
import com.prilevex.plugins.CapabilityType;
import com.prilevex.plugins.Plugin;
import com.prilevex.task.Task;
import com.prilevex.task.TaskPool;

import java.util.ArrayList;

/**应用程序上下文
 */
public class AppContext {	
	private static Application _application;
	private static ActivityContext _activityContext;	
	private static AppOptions options = new AppOptions();
	/**
	 * Plugins are kept in registration order and duplicates are not filtered, so lookups below see
	 * the earliest match first.
	 */
	private static ArrayList<Plugin> plugins = new ArrayList<Plugin>();
	private static FileLocationResolver fileLocationResolver;
	/**
	 * Stays null when the R$raw class cannot be found, because registerAppMetadata only creates it
	 * inside the rawClass check.
	 */
	private static AppMetadata app;	
        
	public static FileLocationResolver getFileLocationResolver(){
		return fileLocationResolver;
	}
	
	public static Application getApplication(){
		return _application;
	}
	
	public static ActivityContext getActivityContext(){
		return _activityContext;
	}
	
	public static AppOptions options(){
		return options;
	}
	
	/**
	 * Delegates to the activity tracker, so this throws NullPointerException if init has not run
	 * yet.
	 */
	public static Activity getContext(){
		return _activityContext.getCurrentActivity();
	}
	
	public static Activity[] getActivityStack(){
		return _activityContext.getActivityStack();
	}
	
	public static AppMetadata getApp(){
		return app;
	}
	
	public static void addPlugin(Plugin plugin){		
		plugins.add(plugin);
	}
	
	/**
	 * Builds a fresh array of every plugin with the capability, in registration order; it is
	 * empty, not null, when none match.
	 */
	public static Plugin[] getPlugins(CapabilityType type){
		ArrayList<Plugin> items = new ArrayList<Plugin>();
		for(Plugin plugin : plugins){
			if(plugin.hasCapability(type)){
				items.add(plugin);				
			}
		}
		Plugin[] pluginArray = new Plugin[items.size()];
		items.toArray(pluginArray);
		return pluginArray;
	}
	
	/**
	 * Linear scan that returns the first plugin whose ID equals id, or null when there is none.
	 */
	public static Plugin getPlugin(String id){
		for(Plugin plugin : plugins){
			if(plugin.getPluginID().equals(id)){
				return plugin;
			}
		}
		return null;
	}
	
	public static void init(final Application application){
		_application = application;
        _activityContext = new ActivityContext();        
        // Registers the tracker before anything else so the activity getters can follow lifecycle
        // events.
        _application.registerActivityLifecycleCallbacks(_activityContext);        
        fileLocationResolver = new FileLocationResolver();
        try{
        	fileLocationResolver.createRootFolders();
        }catch(Exception e){
        	// Any failure to create the root folders stops start-up, and only the original message
        	// is kept.
        	throw new AppCannotStartException(e.getMessage());
        }
        
        Class<?> rawClass = null;
        try{
        	// The resource class is resolved by name from the package name; if it is missing the
        	// exception is ignored and rawClass stays null.
        	rawClass = Class.forName(_application.getPackageName() + ".R$raw");
        }catch(ClassNotFoundException e){}  
        // Called even with a null rawClass, so the built-in download table is still registered and
        // the database still opened.
        registerAppMetadata(rawClass);       
        if(rawClass != null) registerServiceMetadata(rawClass);
        
        // Runs on the concurrent pool: each stored download record's file is deleted first, then
        // every record is removed.
        TaskPool.obtainConcurrent().addTask(new Task() {
			@Override
			public void execute() throws Exception {
				for(SysDownloadingFile file : SysDowloadingFileStore.selectAll()){
					file.deleteFile();
				}
				SysDowloadingFileStore.deleteAll();				
			}
		});
	}

	private static void registerServiceMetadata(Class<?> rawClass) {
		// Zero marks "resource not found", because resource IDs are positive.
		int serviceMetadata = 0;
        Class<?> stringClass = null;
        try{
        	// getInt(null) reads a static field; a missing field is swallowed and leaves the value
        	// 0.
        	serviceMetadata = rawClass.getField("service_metadata").getInt(null);        
        	stringClass = Class.forName(_application.getPackageName() + ".R$string");
        }catch(ClassNotFoundException | IllegalArgumentException | IllegalAccessException | NoSuchFieldException e){}       
        // Registration needs both the raw resource and the R$string class; otherwise it is
        // silently skipped.
        if(serviceMetadata > 0 && stringClass != null){
        	try{
        		ServiceMetadata.register(_application.getResources().openRawResource(serviceMetadata), stringClass);
        	}catch(Exception e){
        		// Unlike a missing resource, a resource that fails to parse aborts start-up.
        		throw new AppCannotStartException("Register service_metadata failed.\r\n" + e.getMessage());
        	}
        }
	}

	private static void registerAppMetadata(Class<?> rawClass) {
		ArrayList<Class<?>> dbClasses = new ArrayList<Class<?>>();
		// The built-in download entity is always registered first, whether or not the app supplies
		// metadata.
		dbClasses.add(SysDownloadingFileDB.class);
		if(rawClass != null){
			int app_metadata = 0;
	        try{
	        	app_metadata = rawClass.getField("app_metadata").getInt(null);	        	
	        }catch(IllegalArgumentException | IllegalAccessException | NoSuchFieldException e){}
	        
	        app = new AppMetadata();
	        if(app_metadata > 0){
	        	try{
					app.register(_application.getResources().openRawResource(app_metadata));
				}catch(Exception e){
					throw new AppCannotStartException("Register app_metadata failed.\r\n" + e.getMessage());
				}
	        }
	        // App entity classes are appended after the built-in one; if app_metadata is absent
	        // the list is empty and adds nothing.
	        for(Class<?> dbClass : app.getDbClasses()){
	        	dbClasses.add(dbClass);
	        }		        
		}
		
		Class<?>[] dbClassesArray = new Class<?>[dbClasses.size()];
        dbClasses.toArray(dbClassesArray);
        // Entities must be registered before Database.open so the database knows every table it
        // opens.
        EntityRepository.register(dbClassesArray);
        Database.open(_application);
	}
	
	public static String getString(int resourceId){
		// Reads the string through the current activity's resources, so an activity must be
		// tracked at the time of the call.
		return _activityContext.getCurrentActivity().getResources().getString(resourceId);
	}
}
