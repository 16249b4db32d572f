/*
 * Holds one menu node: an id, a tag name, a string attribute table, a parent link and an ordered
 * child list. Parent and child links are set separately: the constructor records the parent but
 * does not add the node to it. Builders therefore create a node with its parent and then call
 * addChild on that parent.
 */
package org.qualelio.exceed.menu.parser;

import java.util.ArrayList;
import java.util.Hashtable;

public class MenuObject {
	private String id;
	private String tagName;
	/**
	 * May hold null entries, because builders add whatever a recursive build returns; findChild
	 * skips them.
	 */
	private ArrayList<MenuObject> children;
	private Hashtable<String,String> attributes;
	private MenuObject parent;

	public MenuObject(String id, String tagName, Hashtable<String,String> attributes, MenuObject parent) {
		super();
		this.id = id;
		this.tagName = tagName;
		this.attributes = attributes;
		this.parent = parent;
		this.children = new ArrayList<MenuObject>();
	}
	
	public void addChild(MenuObject child) {
		children.add(child);
	}

	public void addChildren(ArrayList<MenuObject> children) {
		this.children.addAll(children);
	}

	/**
	 * Clearing cascades up through the parent and down through every child, so clearing any node
	 * clears the whole tree it is linked into.
	 */
	public void clear() {
		id = null;
		tagName = null;
		// The link is cut first, so the parent's clear of its children does not come back here.
		MenuObject oldParent = parent;
		parent = null;
		if(null != oldParent) oldParent.clear();
		if(null != children) {
			for(MenuObject child : children) {
				child.clear();
			}
		}
		if(null != attributes) attributes.clear();
		attributes = null;
	}
	
	public String getAttribute(String key) {
		return attributes.get(key);
	}

	public Hashtable<String, String> getAttributes() {
		return attributes;
	}

	public MenuObject findChild(String id) {
		for(MenuObject child : children) {
			if( null != child && child.getId().equals(id) ) {
				return child;
			}
		}
		return null;
	}

	public ArrayList<MenuObject> getChildren() {
		return children;
	}

	public String getId() {
		return id;
	}

	public MenuObject getParent() {
		return parent;
	}

	public String getTagName() {
		return tagName;
	}

	public void setAttributes(Hashtable<String, String> attributes) {
		this.attributes = attributes;
	}

	/**
	 * The list is kept by reference, so later addChild calls also change the caller's list.
	 */
	public void setChildren(ArrayList<MenuObject> children) {
		this.children = children;
	}

	public void setParent(MenuObject parent) {
		this.parent = parent;
	}
	 
	@Override
	public String toString() {
		return "MenuObject{" +
		"id=" + id +
		", tagName=" + tagName +
		", attributes=" + attributes +
		'}';
	}
}
