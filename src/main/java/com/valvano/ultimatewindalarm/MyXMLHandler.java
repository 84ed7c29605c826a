package com.valvano.ultimatewindalarm;

import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that collects the wind reading for one station, chosen by its wmo-id attribute. Tags
 * are matched on localName, which the parser fills only when it is namespace-aware.
 */
public class MyXMLHandler extends DefaultHandler {
    // Used to determine which current wind field we are processing
    private boolean bGust;
    private boolean bDirection;
    private boolean bSpeed;
    private String temp;

    // set up a wind object to house the results
    WindReading myWindReading = new WindReading();

    // Set up the boolean to keep track whether we are at the correct place
    boolean correctLoc = false;

    // Set up the boolean to stop parsing once we've found the correct information
    boolean doneParsing = false;

    //Integer to store the location of interest
    int location;

    //Constructor setting the location of interest
    public MyXMLHandler(int location) {
        this.location = location;
    }

    @Override
    // Called every time a new opening tag is found in the XML File.
    // gives the start element <statistics attr = 'attr'>
    // Then qName = statistics and attributes.getValue(0) = attr
    public void startElement(String uri, String localName,  String qName, Attributes attributes) throws SAXException {
        super.startElement(uri,localName,qName,attributes);
        // each element's text is gathered afresh in characters()
        temp = "";

        // If the element is a station tag
        if (localName.equals("station")){

            // If we are already done parsing, don't bother looking for anything else.
            if(doneParsing){
                return;

            }

            //Check the wmo-id attribute
            int stationWmoID = Integer.parseInt(attributes.getValue("wmo-id"));
            if (stationWmoID == location){
                // we have found the correct location
                correctLoc = true;
                // log the station details
                Log.i("Handler",attributes.getValue("description")+"\n"
                        + attributes.getValue("wmo-id") +"\n"
                        +attributes.getValue(3));

                myWindReading.setLocationName(attributes.getValue("description"));
            }
        } else if (localName.equals("period")) {
            // If we are at the correct location . . .
            if (correctLoc) {
                //find the time - keep it as yyyy-MM-dd HH:mm:ss
                String time = attributes.getValue("time-local");
                // The "T" separator becomes a space and anything past 19 characters, such as a
                // zone offset, is cut. The result has the form yyyy-MM-dd HH:mm:ss. A shorter
                // value throws StringIndexOutOfBoundsException.
                time = time.replace("T", " ");
                // Each period at the matching station overwrites the time. The same holds for the
                // speed, gust and direction values, so the reading ends with the last period's
                // data.
                time = time.substring(0, 19);
                // now that the lovely string is stored, be on our merry way
                myWindReading.setTime(time);
            }

        } else if (localName.equals("element")) {
            // Can only continue if the location is correct
            if (correctLoc) {
                // use this to set the booleans for the data that we are looking at
                if (attributes.getValue("type").equals("wind_gust_spd")) {
                    // Gusts
                    bGust = true;
                    // will need to insert this into the user defined object
                } else if (attributes.getValue("type").equals("wind_dir")) {
                    // Direction
                    bDirection = true;
                    // will need to insert this into the user defined object
                } else if (attributes.getValue("type").equals("wind_spd")) {
                    // Wind Speed
                    bSpeed = true;
                    // will need to insert this into the user defined object
                }

            }
        }
    }

    @Override
    // Called every time an ending tag is found </statistics>
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        // After the matching station closes, doneParsing stops any later station from matching
        // again, and correctLoc stays false for the rest of the document.
        if (localName.equals("station")) {
            // end of a location section
            if (correctLoc) {
                // no need to look anywhere else
                correctLoc = false;
                doneParsing = true;
            }
        } else if (correctLoc) {
            if (localName.equals("element")) {

                // THIS IS THE END OF A MEASUREMENT
                // the content in the current element is called 'temp'
                if (bSpeed) {
                    // insert as the wind speed portion of the measurement
                    myWindReading.setAvgSpeed(Integer.parseInt(temp));
                    bSpeed = false;
                } else if (bGust) {
                    // insert as a gust field of the user objects
                    myWindReading.setGust(Integer.parseInt(temp));
                    bGust = false;
                } else if (bDirection) {
                    // Insert this as a direction portion of the user object
                    myWindReading.setDirection(temp);
                    bDirection = false;
                }
            }
        }
    }

    @Override
    //Called when the parser comes across contents between a tag
    //The contents are stored temporarily in 'temp'
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        // The parser may hand one text node over in several calls, so each chunk is appended.
        temp = temp + new String(ch, start, length);
    }

    //Returns the wind reading for the location of interest.
    public WindReading getItAll(){
        // Sets the location number and the alarm number on every call before returning the shared
        // reading object.
        myWindReading.setLocationNumber(location);
        myWindReading.setAlarmNo(Initiate.CURRENT_ALARM_NO);
        return myWindReading;
    }
}
