/*
 * Holds one main object, as read from an ij_main_object fact, behind read-only getters;
 * getClassName and getName both return the name.
 */
package com.genexus.gx.deployment.prolog;

public class MainObject {

  private String name;
  private String description;
  private String location;
  private String mainIcon;
  private String callProtocol;


  /**
   * The parameter order differs from the field order, with location last.
   */
  public MainObject(String name, String description, String mainIcon, String callProtocol, String location) {
    this.name = name;
    this.description = description;
    this.mainIcon = mainIcon;
    this.location = location;
    this.callProtocol = callProtocol;
  }


  public String getClassName() {
    return name;
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  public String getLocation() {
    return location;
  }

  public String getMainIcon() {
    return mainIcon;
  }

  public String getCallProtocol() {
    return callProtocol;
  }

}
