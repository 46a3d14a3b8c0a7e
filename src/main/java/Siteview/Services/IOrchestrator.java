package Siteview.Services;

import Siteview.Application.ApplicationDefinitionRepository;
import Siteview.Asd.SecurityMdr;
import Siteview.BusinessLogic.AlertNotificationService;
import Siteview.BusinessLogic.BllMdr;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.BusObService;
import Siteview.BusinessLogic.BusinessServicesMdr;
import Siteview.BusinessLogic.CacheManager;
import Siteview.BusinessLogic.CounterRangeManagementService;
import Siteview.BusinessLogic.CounterService;
import Siteview.BusinessLogic.DataStoreService;
import Siteview.BusinessLogic.DefinitionLibrary;
import Siteview.BusinessLogic.ExportImportManager;
import Siteview.BusinessLogic.IBllTopoService;
import Siteview.BusinessLogic.IEncryptionService;
import Siteview.BusinessLogic.MailService;
import Siteview.BusinessLogic.MetaDataRepository;
import Siteview.BusinessLogic.QueryResolver;
import Siteview.BusinessLogic.StatisticsService;
import Siteview.BusinessLogic.TokenService;
import Siteview.ChangeManager.ChangeMonitor;
import Siteview.IAuthenticationService;
import Siteview.ILicenseService;
import Siteview.IMessageService;
import Siteview.IModuleManager;
import Siteview.ISecurity;
import Siteview.ISettings;
import Siteview.Presentation.PresentationMdr;
import Siteview.ReportLibrary;

import system.DateTime;

/**
This interface belongs to the Orchestrator service that is used to access Siteview services.
*/
public abstract interface IOrchestrator
{
    /**
    Clear the definition cache if it is needed.
    */
    void ClearDefinitionCacheIfNeeded();

    /**
    Is the system used in two tier mode?
    @return TRUE if the system is used in two tier mode.
    */
    Boolean ConfirmTwoTierMode();

    /**
    Shutdown the Siteview Orchestrator.
    */
    void Shutdown();

    /**
    Update a definition cache entry.
     
    This updates both the live definition library and the BllOrchestrator cache.
     
    @param strCacheName Name of the cache entry to update.
    @param bRemoveEntry If set to TRUE this removes the entry.
    */
    void UpdateDefinitionCache(String strCacheName, Boolean bRemoveEntry);

    /**
    Use this service to send alert notification messages.
    */
    AlertNotificationService get_AlertNotificationService();

    /**
    Use this service to access application definitions.
    */
    ApplicationDefinitionRepository get_ApplicationDefinitionRepository();

    /**
    Attachment services allow saving and loading of attachments.
    @remarks Use this property to access loading and saving of attachments.
    */
    IAttachmentService get_AttachmentService();

    /**
    The authentication service is used for different authentication tasks.
    @remarks This service provides read access to authentication logs.
    */
    IAuthenticationService get_AuthenticationService();

    /**
    Business Logic Layer Metadata Repository (BllMdr).
    @remarks The BllMdr class derieves from DefinitionLibrary class and contains specific properties that
    are relevant to the BLL
    */
    BllMdr get_BllMdr();

    /**
    The BllOrchestrator is responsible for loading business objects based on resolved queries by using the
    BusinessObjectService, managing the in-memory cache of loaded business objects, caching of definitions
    etc.
    @remarks The access to this is limited to ensure that other plug-ins cannot interfere with the orchestrator
    and core business logic routines.
    */
    BllOrchestrator get_BllOrchestrator();

    /**
    The Business Services Meta Data Repository.
    Currently it is just reading the existing definitions from the MDRs.
    */
    BusinessServicesMdr get_BusinessServicesMdr();

    /**
    The BusObServiceLiaison is responsible for loading business objects based on resolved queries.
    All work is done in the MDB through the data adapter, and then converted to BusOb's by the manager.
    A simple set of methods exist that don't take any IUserConnection objects for when batch processing
    tasks like table updates in the case of OBR rollups.
    @remarks Use this service to perform CRUD operations on business objects.
    */
    BusObService get_BusObService();

    /**
    The CacheManager caches different objects that are used for a longer period of time into a
    dictionary. These objects are typically used frequently, and caching them provides significant
    performance gains.
    @remarks Use this property to access object caches.
    */
    CacheManager get_CachingManager();

    /**
    The ChangeMonitor serves as a point for registrations of objects to be informed of a configuration
    change.
    @remarks Use this property to access notifications about changing configuration items.
    */
    ChangeMonitor get_ChangeMonitor();

    /**
    The counter range management service manages the ranges of counter values for auto number objects.
    Many business objects need a unique and continous number. This class manages the storage
    of the present top of the seires, and provides an API to reserve a range. This means only an API
    call to the data base and a memory lookup is needed per object to assign a range.
    This works even in a multi-server web farm scenario.
    Second benefit is that the discontinous auto number series can be swallowed by reserving ranges
    and contious counters cannot be drawn, but still nobody will notice the ranges in the main app.
    @remarks Use this service to get and modify range management counters.
    */
    CounterRangeManagementService get_CounterRangeManagementService();

    /**
    The CounterService class provides defines distributed (cluster aware) counters with optimistic concurrency
    functionality. It also includes counters that define an upper and a lower range border.
    @remarks Use this service for maintaining counters in Siteview.
    */
    CounterService get_CounterService();

    /**
    The current date and time as retrieved from the SQL server.
    */
    DateTime get_CurrentDateTime();

    /**
    The DataStoreService is a static service which simplifies interaction with the database, by converting
    the data in-memory to look like the in-database selects.
    @remarks Use this property to access data store services.
    */
    DataStoreService get_DataStoreService();

    /**
    Get the encryption service used to encrypt and decrypt strings that are saved into the database.
    The user may configure encryption and decryption services for special jobs.
    @remarks Use this service to encrypt and decrypt passwords etc. that are stored in the database.
    */
    IEncryptionService get_EncryptionService();

    /**
    Use the ExportImportManager class to export and import definitions as a text file.
    @remarks Use this service to export and import definitions as XML files.
    */
    ExportImportManager get_ExportImportManager();

    /**
    The LicenseService provides functionality to access information related to the Siteview license information.
    This is a dynamic component, which assumes very little and applies those checks it needs.
    @remarks Use this service to access licensing information about the system.
    */
    ILicenseService get_LicenseService();

    /**
    A collection of definitions, selected from a DefinitionLibrary. This object is created lazily as needed,
    and remains available as the ChangeManager is informed of changes to some or all of the definitions via a
    IChangeManagerLiaison.
    */
    DefinitionLibrary get_LiveDefinitionLibrary();

    /**
    The MailService provides functionality to send emails.
    @remarks Use this service to send e-mails from Siteview Orchestration Server.
    */
    MailService get_MailService();

    /**
    Use this service to send messages.
    */
    IMessageService get_MessageService();

    /**
    Business Layer Metadata Repository loads the definitions loaded from a meta data provider (e.g.
    MDB) and presents them as a meta data model that holds the semantic information that was
    parsed out of the definitions. A DefinitionLibrary is typically locked during use via the
    enclosing MetaDataService.
     
    Caching is supported, and is the primary use of this class for single-user applications.
    */
    MetaDataRepository get_MetaDataRepository();

    /**
    The ModuleManager holds references to all library modules, e.g. the Customer module, the
    Incident module etc.
    @remarks Use this service to get access to modules.
    */
    IModuleManager get_ModuleManager();

    /**
    The PresentationManager wraps up different services that handle presentation related tasks. Thus
    it is the presentation service of the system.
    @remarks Use this property to access presentation services.
    */
    PresentationMdr get_PresentationMdr();

    /**
    The orchestrator wraps up different services that handle presentation related tasks. Thus
    the query resolver is the single point of query resolution for queries made by the user.
    @remarks Use this property to access query resolution.
    */
    QueryResolver get_QueryResolver();

    /**
    The ReportLibrary shall fulfill the same function for reports that DefinitionLibrary class does for
    ASDs and Forms.
    @remarks Use this service to retrieve report information.
    */
    ReportLibrary get_ReportLibrary();

    /**
    The ResourceService provides functionality to access the resources of the modules.
    @remarks Use this service to get access to module resources.
    */
    IResourceService get_ResourceService();

    /**
    The security metadata repository.
    */
    SecurityMdr get_SecurityMdr();

    /**
    The security service.
    */
    ISecurity get_SecurityService();

    /**
    The SettingsService provides functionality to access the application settings.
    @remarks Use this service to get application settings by name.
    */
    ISettings get_SettingsService();

    /**
    Use this property to access statistics.
    */
    StatisticsService get_StatisticsService();

    /**
    The system extension service provides functions that extend normal system behavior.
    */
    ISystemExtensionService get_SystemExtensionService();

    /**
    The token service is used to allocate token indexes in the database. Each token index is independent
    from others, has a distinct number of stored tokens, and a upper limit of stored tokens that counters
    back to zero after the top of its range has been reached.
    @remarks Use this service to get tokens that are used when resolving parameterized queries.
    */
    TokenService get_TokenService();

    /**
    Get the direct link to the Bll Topology Service.
    */
    IBllTopoService get_BllTopoService();
}
