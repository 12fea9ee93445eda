/*
 * Serializable data holder for one event in a synthesis report: identifiers, type, location text
 * and coordinates, dates, author, state, version, descriptions, photos, history entries, and the
 * centre and delegation it belongs to. Accessors only store and return values, with no validation
 * or conversion. The natural ordering compares only the sta number, so sorting a list of these
 * beans puts them in ascending sta order.
 */
package com.normetec.prismbirtbean;

import java.io.Serializable;
import java.util.List;

public class SyntheseEvenementBean implements Serializable, Comparable<SyntheseEvenementBean>{

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible class changes;
	 * altering it makes earlier serialized forms fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 7996986475567648339L;
	/**
	 * Fields have package access, so code in this package can read or write them directly,
	 * bypassing the accessors.
	 */
	String typeEvenement;
	
	String idEvenement;
	String localisation;
	String altitude;
	String commune;
	/**
	 * Dates are kept as already formatted text and never parsed here; dateCreation and the
	 * dateCrea and heureCrea pair are independent fields, so setting one never updates the others.
	 */
	String dateCreation;
	String dateDerniereModification;
	/**
	 * The lists are held by reference: setters store the caller's list and getters return that
	 * same list, or null if never set.
	 */
	List<SyntheseDescriptionEvenement>descriptions;
	String commentaire;
	List<String>photos;
	List<SyntheseHistoriqueEvenement>historiques;
	String imageLocalisation;
	String auteur;
	String etat;
	String version;
	String description;
	String numEvt;
	String dateCrea;
	String heureCrea;
	/**
	 * The only field compareTo reads.
	 */
	long sta;
	/**
	 * Coordinates are floats, about seven significant digits, whereas altitude is kept as a
	 * String.
	 */
	float latitude;
	float longitude;
	String centre;
	String delegation;
	
	public String getTypeEvenement() {
		return typeEvenement;
	}
	public void setTypeEvenement(String typeEvenement) {
		this.typeEvenement = typeEvenement;
	}
	public String getIdEvenement() {
		return idEvenement;
	}
	public void setIdEvenement(String idEvenement) {
		this.idEvenement = idEvenement;
	}
	public String getLocalisation() {
		return localisation;
	}
	public void setLocalisation(String localisation) {
		this.localisation = localisation;
	}
	public String getAltitude() {
		return altitude;
	}
	public void setAltitude(String altitude) {
		this.altitude = altitude;
	}
	public String getCommune() {
		return commune;
	}
	public void setCommune(String commune) {
		this.commune = commune;
	}
	public String getDateCreation() {
		return dateCreation;
	}
	public void setDateCreation(String dateCreation) {
		this.dateCreation = dateCreation;
	}
	public String getDateDerniereModification() {
		return dateDerniereModification;
	}
	/**
	 * The parameter name differs from the field, but the value goes into dateDerniereModification.
	 */
	public void setDateDerniereModification(String dateModificiation) {
		this.dateDerniereModification = dateModificiation;
	}
	public List<SyntheseDescriptionEvenement> getDescriptions() {
		return descriptions;
	}
	public void setDescriptions(List<SyntheseDescriptionEvenement> descriptions) {
		this.descriptions = descriptions;
	}
	public String getCommentaire() {
		return commentaire;
	}
	public void setCommentaire(String commentaire) {
		this.commentaire = commentaire;
	}
	public List<String> getPhotos() {
		return photos;
	}
	public void setPhotos(List<String> photos) {
		this.photos = photos;
	}
	public List<SyntheseHistoriqueEvenement> getHistoriques() {
		return historiques;
	}
	public void setHistoriques(List<SyntheseHistoriqueEvenement> historiques) {
		this.historiques = historiques;
	}
	public String getImageLocalisation() {
		return imageLocalisation;
	}
	public void setImageLocalisation(String imageLocalisation) {
		this.imageLocalisation = imageLocalisation;
	}
	public String getAuteur() {
		return auteur;
	}
	public void setAuteur(String auteur) {
		this.auteur = auteur;
	}
	public String getEtat() {
		return etat;
	}
	public void setEtat(String etat) {
		this.etat = etat;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getNumEvt() {
		return numEvt;
	}
	public void setNumEvt(String numEvt) {
		this.numEvt = numEvt;
	}
	public String getDateCrea() {
		return dateCrea;
	}
	public void setDateCrea(String dateCrea) {
		this.dateCrea = dateCrea;
	}
	public String getHeureCrea() {
		return heureCrea;
	}
	public void setHeureCrea(String heureCrea) {
		this.heureCrea = heureCrea;
	}
	
	
	public long getSta() {
		return sta;
	}
	public void setSta(long sta) {
		this.sta = sta;
	}
	
	public float getLatitude() {
		return latitude;
	}
	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}
	public float getLongitude() {
		return longitude;
	}
	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}
	
	public String getCentre() {
		return centre;
	}
	public void setCentre(String centre) {
		this.centre = centre;
	}
	public String getDelegation() {
		return delegation;
	}
	public void setDelegation(String delegation) {
		this.delegation = delegation;
	}
	
	@Override
	public String toString() {
		// Lists are rendered through their elements' own toString, and unset fields print as null.
		return "SyntheseEvenementBean [typeEvenement=" + typeEvenement + ", idEvenement=" + idEvenement
				+ ", localisation=" + localisation + ", altitude=" + altitude + ", commune=" + commune
				+ ", dateCreation=" + dateCreation + ", dateDerniereModification=" + dateDerniereModification
				+ ", descriptions=" + descriptions + ", commentaire=" + commentaire + ", photos=" + photos
				+ ", historiques=" + historiques + ", imageLocalisation=" + imageLocalisation + ", auteur=" + auteur
				+ ", etat=" + etat + ", version=" + version + ", description=" + description + ", numEvt=" + numEvt
				+ ", dateCrea=" + dateCrea + ", heureCrea=" + heureCrea + ", sta=" + sta + ", latitude=" + latitude
				+ ", longitude=" + longitude + ", centre=" + centre + ", delegation=" + delegation + "]";
	}
	/**
	 * Orders ascending by sta using explicit comparisons rather than subtraction, so large long
	 * values cannot overflow the int result: sta 5 against 9 gives -1, equal values give 0. Two
	 * distinct events with the same sta compare as equal, so a sorted set keeps only one of them;
	 * a null argument throws NullPointerException.
	 */
	@Override
	public int compareTo(SyntheseEvenementBean o) {
		return this.sta<o.sta?-1:(this.sta==o.sta?0:1);
	}
	
	
	
	
}
