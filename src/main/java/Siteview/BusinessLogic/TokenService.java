package Siteview.BusinessLogic;

/**
 * Named in a service interface only; its behaviour belongs to another part of the application.
 */
public class TokenService
{
}
