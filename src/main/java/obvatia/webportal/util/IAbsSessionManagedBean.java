package obvatia.webportal.util;

public interface IAbsSessionManagedBean
{
  // no method signatures to be set - this is a marker interface
}// interface IAbsSessionManagedBean
