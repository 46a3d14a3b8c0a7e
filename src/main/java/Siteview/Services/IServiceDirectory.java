package Siteview.Services;

import Siteview.Application.IAdrLiaison;
import Siteview.Asd.IAuthenticationLiaison;
import Siteview.Asd.ILicenseLiaison;
import Siteview.BusinessLogic.IAlertNotificationLiaison;
import Siteview.BusinessLogic.IBusObServiceLiaison;
import Siteview.BusinessLogic.ICacheManagerLiaison;
import Siteview.BusinessLogic.ICounterServiceLiaison;
import Siteview.BusinessLogic.IDataStoreLiaison;
import Siteview.BusinessLogic.IExportImportLiaison;
import Siteview.BusinessLogic.IMdrLiaison;
import Siteview.BusinessLogic.IQueryLiaison;
import Siteview.BusinessLogic.IStatisticsServiceLiaison;
import Siteview.ChangeManager.IChangeManagerLiaison;
import Siteview.IFileStore;
import Siteview.Settings.ISettingsServiceLiaison;

/**
The Orchestrator service directory holds the liasons that the Orchestrator and other
lower level services depend upon.
*/
public abstract interface IServiceDirectory
{
    /**
    This field holds the functionality spanning the ADR.
    @remarks Use this property to access the AdrLiaison functionality spanning the ADR.
    */
    IAdrLiaison get_AdrLiaison();

    /**
    The alert notification liaison provides a way to send alerts to the user via triggers.
    */
    IAlertNotificationLiaison get_AlertNotificationLiaison();

    /**
    Get the file storage used for Server Attachments.
    */
    IFileStore get_AttachmentStore();

    /**
    This is the security service.
    @remarks
      Use this property to get the security liaison.
    */
    IAuthenticationLiaison get_AuthenticationServiceLiaison();

    /**
    This is the Business Object Service liaison.
    @remarks
      Use this property to communicate with the business object service.
    */
    IBusObServiceLiaison get_BusObServiceLiaison();

    /**
    This is the caching liason.
    @remarks
      Use this property to communicate with the caching manager.
    */
    ICacheManagerLiaison get_CachingLiaison();

    /**
    This is the ChangeManager (CM).
    @remarks
      Use this property to communicate with the ChangeManager.
    */
    IChangeManagerLiaison get_ChangeManagerLiaison();

    /**
    This is the liaison for the Counter Service in the SiteView Orchestrator Server.
    */
    ICounterServiceLiaison get_CounterServiceLiaison();

    /**
    This is the data store service.
    */
    IDataStoreLiaison get_DataStoreLiaison();

    /**
    This is the export / import liaison.
    */
    IExportImportLiaison get_ExportImportLiaison();

    /**
    Get the license service liaison.
    */
    ILicenseLiaison get_LicenseServiceLiaison();

    /**
    This is the metadata liason.
    @remarks
      Use this property to communicate with the metadata repository.
    */
    IMdrLiaison get_MetaDataRepositoryLiaison();

    /**
    This is the query resolver liason.
    @remarks
      Use this property to communicate with the query resolver.
    */
    IQueryLiaison get_QueryResolverLiaison();

    /**
    Get the file storage used for Server Reports.
    */
    IFileStore get_ReportStore();

    /**
    This is the Settings Service Liaison.
    */
    ISettingsServiceLiaison get_SettingsServiceLiaison();

    /**
    This is the statistics service liaison.
    */
    IStatisticsServiceLiaison get_StatisticsServiceLiaison();
}
